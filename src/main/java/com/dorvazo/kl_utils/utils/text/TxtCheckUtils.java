/*
 * Sends text to a remote checking service and turns the reply into a TxtResult with a status code,
 * a message and a list of TxtCheckItem corrections. txtCheck checks the input, then posts a form
 * with a fresh password and its digit-reordered form. It passes the JSON reply to
 * analysisXZCatResult. analysisWuCuoZiResult maps a different reply shape, WuCuoWuResult, into the
 * same item type. All methods are static and share only the compiled digit pattern.
 */
package com.dorvazo.kl_utils.utils.text;

import com.dorvazo.kl_utils.bean.wucuobi.CheckData;
import com.dorvazo.kl_utils.bean.wucuobi.Pos;
import com.dorvazo.kl_utils.bean.wucuobi.TxtCheckItem;
import com.dorvazo.kl_utils.bean.wucuobi.TxtResult;
import com.dorvazo.kl_utils.bean.wucuobi.Values;
import com.dorvazo.kl_utils.bean.wucuobi.WuCuoWuResult;
import com.dorvazo.kl_utils.bean.xzcat.Alert;
import com.dorvazo.kl_utils.bean.xzcat.Data;
import com.dorvazo.kl_utils.utils.GsonUtil;
import com.dorvazo.kl_txt_check.utils.NetHelp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.FormBody;

public class TxtCheckUtils {

    /**
     * Matches exactly one ASCII digit and is tested against each character in
     * reorderDigitsByParity.
     */
    private static final Pattern pattern = Pattern.compile("[0-9]");

    /**
     * 文本纠错
     *
     */
    public static TxtResult txtCheck(String txt, String type) {
        TxtResult txtResult = new TxtResult();
        // 10000 is the success code. It is replaced with -1 only for empty input or for an error
        // reported in the reply.
        txtResult.setCode(10000);
        // Null or empty text returns -1 with a message and makes no network call.
        if (txt==null||"".equals(txt)){
            txtResult.setCode(-1);
            txtResult.setMsg("内容为空");
            return txtResult;
        }
        try {
            // The password is a millisecond timestamp, an underscore and a random UUID, so each
            // request sends a different value. jxPassword is derived from it, and both are sent
            // together.
            String password=System.currentTimeMillis()+ "_" + UUID.randomUUID().toString();
            String jxPassword = reorderDigitsByParity(password);
            FormBody.Builder post = new FormBody.Builder().add("password", password).add("jxPassword", jxPassword).add("text", txt);
            String  result = NetHelp.post("http://txtcheck.example:8001/txt/check",post.build());
            txtResult = analysisXZCatResult(result, txtResult,type);
        } catch (Throwable e) {
            // Network failures, parse failures and any other failure reach the caller as an
            // unchecked exception, not as a -1 result.
            throw new RuntimeException(e);
        }
        return txtResult;
    }

    /**
     * 解析统一结果
     */
    private static TxtResult analysisXZCatResult(String result, TxtResult txtResult, String type) {
        ResponseVo responseVo = GsonUtil.stringToBean(result, ResponseVo.class);
        // A -1 in the outer reply passes its message through. The item list is set to empty, so
        // callers always get a list.
        if (responseVo.getCode()==-1){
            txtResult.setCode(-1);
            txtResult.setMsg(responseVo.getMsg());
            txtResult.setTxtCheckItems(new ArrayList<>());
            return txtResult;
        }
        // Round-trips the data payload through JSON so that it can be read as the Data bean.
        Data data=GsonUtil.stringToBean(GsonUtil.beanToString(responseVo.getData()),Data.class);
        if (data.getErrCode()==-1){
            txtResult.setCode(-1);
            txtResult.setMsg("服务暂不能使用");
            txtResult.setTxtCheckItems(new ArrayList<>());
            return txtResult;
        }
        // A reply with no alerts gives a success result with an empty list, never null.
        if (data.getAlerts() == null || data.getAlerts().isEmpty()) {
            txtResult.setTxtCheckItems(new ArrayList<>());
            return txtResult;
        }
        List<TxtCheckItem> txtCheckItems = new ArrayList<>();
        for (Alert alert : data.getAlerts()) {
            TxtCheckItem txtCheckItem = new TxtCheckItem();
            // The service's end index is inclusive, and adding one makes the range end-exclusive.
            // For example, start 3 and end 5 become [3, 6].
            txtCheckItem.setPos(new Integer[]{alert.getStart(), alert.getEnd() + 1});
            txtCheckItem.setId(UUID.randomUUID().toString().replace("-", ""));
            // Type 1 puts the replacement before the source text, so source "b" with replacement
            // "a" gives "ab". Type 2 puts it after, type 3 deletes the text, and types 4 and 16
            // replace it outright. Other types leave old and newWord unset.
            if (1==alert.getAlertType()){
                txtCheckItem.setOld(alert.getSourceText());
                txtCheckItem.setNewWord(alert.getReplaceText()+alert.getSourceText());
            }
            if (2==alert.getAlertType()){
                txtCheckItem.setOld(alert.getSourceText());
                txtCheckItem.setNewWord(alert.getSourceText()+alert.getReplaceText());
            }
            if (3==alert.getAlertType()){
                txtCheckItem.setOld(alert.getSourceText());
                txtCheckItem.setNewWord("");
            }
            if (4==alert.getAlertType()){
                txtCheckItem.setOld(alert.getSourceText());
                txtCheckItem.setNewWord(alert.getReplaceText());
            }
            if (16==alert.getAlertType()){
                txtCheckItem.setOld(alert.getSourceText());
                txtCheckItem.setNewWord(alert.getReplaceText()==null?"":alert.getReplaceText());
            }
            // When type is "1", alerts whose message ends in 符号 are dropped, even though the item
            // was already filled in.
            if ("1".equals(type)&&alert.getAlertMessage().endsWith("符号")){
                continue;
            }
            txtCheckItem.setOldCopy(alert.getSourceText());
            // The copy fields keep the raw source and replacement text, whatever the alert type. A
            // missing replacement is stored as an empty string.
            txtCheckItem.setNewWordCopy(alert.getReplaceText()==null?"":alert.getReplaceText());
            txtCheckItem.setAltMsg(alert.getAlertMessage());
            txtCheckItem.setAlertType(alert.getAlertType());
            txtCheckItems.add(txtCheckItem);
        }
        txtResult.setTxtCheckItems(txtCheckItems);
        return txtResult;
    }

    /**
     * 查错误
     */
    private static TxtResult analysisWuCuoZiResult(String result, TxtResult txtResult) {
        WuCuoWuResult wuCuoWuResult=GsonUtil.stringToBean(result,WuCuoWuResult.class);
        if (wuCuoWuResult.getCheck_data()==null){
            txtResult.setTxtCheckItems(new ArrayList<>());
            return txtResult;
        }
        List<TxtCheckItem> txtCheckItems=new ArrayList<>();
        for (CheckData checkData:wuCuoWuResult.getCheck_data()){
            TxtCheckItem txtCheckItem=new TxtCheckItem();
            List<Pos> pos=checkData.getPos();
            // A single position gives its own range. Several positions are merged from the first
            // begin to the last end, which is made end-exclusive by adding one.
            if (pos.size()==1){
                txtCheckItem.setPos(new Integer[]{pos.get(0).getIndex_begin(), pos.get(0).getIndex_end()+1});
            }else {
                txtCheckItem.setPos(new Integer[]{pos.get(0).getIndex_begin(), pos.get(pos.size()-1).getIndex_end()+1});
            }
            Iterator<Values> iterator=  checkData.getData_item().getValues().iterator() ;
            // Only the first suggested value is used. If there are no values, the new word is
            // empty.
            String news = iterator.hasNext() ? "" + iterator.next().getValue() : "";
            txtCheckItem.setId(UUID.randomUUID().toString().replace("-",""));
            txtCheckItem.setOld(checkData.getWords());
            txtCheckItem.setNewWord(news);
            txtCheckItems.add(txtCheckItem);
        }
        txtResult.setTxtCheckItems(txtCheckItems);
        return txtResult;
    }

    /**
     * 按奇偶性重新排列字符串中的数字：奇数依次插到最前面，偶数依次追加到末尾
     *
     * @param input 输入的字符串
     * @return 重新排列后的数字字符串
     */
    private static String reorderDigitsByParity(String input) {
        // 分割字符串为单个字符
        String[] characters = input.split("");
        // Digits are collected by string concatenation, and every non-digit character, such as the
        // underscore and the UUID letters, is skipped.
        String reordered = "";
        // 遍历字符串中的每个字符
        for (String character : characters) {
            // 使用正则表达式判断是否为数字
            if (pattern.matcher(character).matches()) {
                int digit = Integer.valueOf(character);
                // 偶数追加到末尾
                if (digit % 2 == 0) {
                    reordered = reordered + digit;
                } else {
                    // 奇数插到最前面
                    reordered = digit + reordered;
                }
            }
        }
        return reordered;
    }

}
