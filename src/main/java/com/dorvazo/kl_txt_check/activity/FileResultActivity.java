/*
 * Shows the documents of one saved record, checks their text for errors and lets the user fix
 * them. onCreate loads the record by the intent's id, parses its JSON content into items, and
 * checks the first item's file on a worker thread unless a stored result exists; a callback then
 * draws the current item's text with highlighted errors and one chip per error. currentId picks
 * the item that the editor, chips and file tiles show, and map points to the same item objects as
 * saveContentItems, so a change made through either is seen by both. A chip tap highlights its
 * error, a double tap replaces it, and save writes the whole list back to the database.
 */
package com.dorvazo.kl_txt_check.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvazo.kl_txt_check.R;
import com.dorvazo.kl_txt_check.model.SaveContentItem;
import com.dorvazo.kl_txt_check.model.SaveDbData;
import com.dorvazo.kl_txt_check.utils.CfgDBUtils;
import com.dorvazo.kl_txt_check.utils.DBUtils;
import com.dorvazo.kl_txt_check.utils.DeviceUtils;
import com.dorvazo.kl_txt_check.utils.LooperUtils;
import com.dorvazo.kl_txt_check.utils.DocReadUtils;
import com.dorvazo.kl_txt_check.utils.HttpRequestBack;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;
import com.dorvazo.kl_txt_check.utils.TxtUtils;
import com.dorvazo.kl_utils.bean.wucuobi.TxtCheckItem;
import com.dorvazo.kl_utils.bean.wucuobi.TxtResult;
import com.dorvazo.kl_utils.utils.GsonUtil;
import com.dorvazo.kl_utils.utils.text.TxtCheckUtils;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class FileResultActivity extends AppCompatActivity {
    private TagFlowLayout mFlowLayout;
    private PromptDialog promptDialog;
    private EditText edit_text;
    /**
     * The record loaded from the database; its content field holds saveContentItems as JSON and is
     * rewritten from that list before each update.
     */
    private SaveDbData saveDbData = new SaveDbData();
    private TextView save_but, error_count,all_replace;
    private Activity activity;
    private String id;
    private String type;
    private List<SaveContentItem> saveContentItems;
    private LinearLayout img_list,img_list_sc;
    private LinearLayout but_jc_layout, but_copy_layout, but_export_layout;
    /**
     * Id of the item shown in the editor, chips and tile strip; starts as the first item's id and
     * changes when a file tile is tapped.
     */
    private String currentId;
    private String colorErrorBg = "#DDCCCA";
    private ImageView jc_img;
    private TextView jc_txt;
    /**
     * Id to item, filled by initMap with the same objects held in saveContentItems, so setting
     * content or checks here also changes the list that doSave serializes.
     */
    private Map<String, SaveContentItem> map = new HashMap<>();
    private long mLastTime = 0, // 记录最近一次点击的时间
            mCurTime = 0;// 记录当前点击的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs inside one try; any failure, such as a missing record or an empty
        // item list, ends in a toast with the exception message.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.file_check_result);
            activity = this;
            if (getSupportActionBar() != null){
                getSupportActionBar().hide();
            }
            // Status bar styling failures are ignored so they cannot stop the screen from loading.
            try {
                //开启沉浸式
                DeviceUtils.setStatusBarFullTransparent(activity);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().setStatusBarColor(getResources().getColor(R.color.fa));
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }catch (Throwable e){}
            promptDialog = new PromptDialog(activity);
            type = getIntent().getStringExtra("type");
            id = getIntent().getStringExtra("id");
            // The record id comes from the intent; get(0) below needs at least one item, otherwise
            // the outer catch shows the error.
            saveDbData = DBUtils.getById(activity, id);
            saveContentItems = GsonUtil.stringToList(saveDbData.getContent(), SaveContentItem.class);
            currentId = saveContentItems.get(0).getId();
            img_list_sc = findViewById(R.id.img_list_sc);
            // Order matters: currentId must be set before initView, whose initListImage marks the
            // current tile, and initMap must run before initSaveData, whose callback reads map in
            // initData.
            initView();
            initMap();
            initSaveData(new HttpRequestBack() {
                @Override
                public void rollBack(String message) {
                    // The callback can be called from the worker thread started in initSaveData,
                    // so the redraw is posted to the UI thread.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            initData();
                            setCheckButtonActive(true);
                        }
                    };
                    runOnUiThread(runnable); //Android中操作UI的线程只能有一个，而这个线程只能是主线程，这就是UI线程
                }
            });
            // The tile strip for switching files is only shown when the record has more than one
            // item.
            if(saveContentItems.size()>1){
                img_list_sc.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the first file's text in the editor, then either reports at once that a stored result
     * exists or runs a check on a worker thread, saves its result and reports; rb is called on
     * every outcome so the screen gets drawn.
     */
    private void initSaveData(HttpRequestBack rb) {
        try {
            // Read failures are ignored here; initData later replaces this text with the item's
            // stored content anyway.
            String fileTxt = DocReadUtils.readWord(saveContentItems.get(0).getPath());
            edit_text.setText(fileTxt);
        } catch (Throwable e) {
        }
        // Unlike check, this dialog does not stop the flow; the worker below decides again whether
        // the check may run.
        if (!LocalCheckUtils.checkTimes(activity)) {
            if (LocalCheckUtils.is_hy == 0) {
                MessageDialog.show((AppCompatActivity) activity, "提示", "非会员每天可以检查10次，￥9.9限时开通永久会员，是否开通？", "立即开通", "取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        Intent intent = new Intent(activity, BuyActivity.class);
                        startActivityForResult(intent, 1);
                        return false;
                    }
                });
            }
        }
        // A non-null list, even an empty one, means the file was checked before, so no new check
        // or count is used.
        if(saveContentItems.get(0).getCheckContents()!=null){
            rb.rollBack("");
        }else{
            promptDialog.showLoading("检查中...");
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Looper.prepare lets Toast be used from this worker thread.
                        Looper.prepare();
                        try {
                            String fileTxt = DocReadUtils.readWord(saveContentItems.get(0).getPath());
                            // The default result has code 10000 and no items, so when hasCk stays
                            // false the success branch still runs: addTimes is called and an empty
                            // list is stored, marking the file as checked.
                            TxtResult txtResult = new TxtResult();
                            txtResult.setCode(10000);
                            boolean hasCk = true;
                            if(!LocalCheckUtils.checkTimes(activity)){
                                if(LocalCheckUtils.is_hy  == 0){
                                    hasCk = false;
                                }
                            }
                            if(hasCk){
                                txtResult = TxtCheckUtils.txtCheck(fileTxt,CfgDBUtils.get(activity).getHlzywfh());
                            }
                            // On success the list is stored on the first item and the whole record
                            // is written to the database, so reopening this record takes the
                            // branch at the stored-result check.
                            if (txtResult.getCode() == 10000) {
                                //扣次数
                                LocalCheckUtils.addTimes(activity);
                                List<TxtCheckItem> txtCheckItems = txtResult.getTxtCheckItems();
                                if (txtCheckItems == null || txtCheckItems.isEmpty()) {
                                    if(hasCk){
                                        Toast.makeText(activity, "没有发现错误！！！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Null becomes an empty list so the stored-result check sees the
                                // file as checked next time.
                                if(txtCheckItems == null){
                                    txtCheckItems = new ArrayList<>();
                                }
                                saveContentItems.get(0).setCheckContents(txtCheckItems);
                                saveDbData.setContent(GsonUtil.beanToString(saveContentItems));
                                DBUtils.update(activity, saveDbData.getId(), saveDbData.getContent());
                                runOnUiThread(promptDialog::dismiss);
                                // Each of the three branches calls rb.rollBack, so initData runs
                                // whether the check succeeded, failed or threw.
                                rb.rollBack("");
                            } else {
                                runOnUiThread(promptDialog::dismiss);
                                Toast.makeText(activity, txtResult.getMsg(), Toast.LENGTH_SHORT).show();
                                rb.rollBack("");
                            }
                        } catch (Throwable e) {
                            runOnUiThread(promptDialog::dismiss);
                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            rb.rollBack("");
                        }
                        // Looper.loop runs this thread's message queue so the toasts queued above
                        // are shown; the thread stays in it until its looper quits.
                        LooperUtils.quitAfterToasts();
                        Looper.loop();
                    }
                }).start();
            } catch (Throwable e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When two items share an id, the later one replaces the earlier in the map.
     */
    private void initMap() {
        for (SaveContentItem sci : saveContentItems) {
            map.put(sci.getId(), sci);
        }
    }

    private void initView() {
        //返回监听
        findViewById(R.id.ivNavigateBefore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFlowLayout = findViewById(R.id.id_flowlayout);
        edit_text = findViewById(R.id.edit_text);
        save_but = findViewById(R.id.save_but);
        all_replace = findViewById(R.id.all_replace);
        error_count = findViewById(R.id.error_count);
        but_jc_layout = findViewById(R.id.but_jc_layout);
        img_list = findViewById(R.id.img_list);
        jc_img = findViewById(R.id.jc_img);
        jc_txt = findViewById(R.id.jc_txt);
        but_export_layout = findViewById(R.id.but_export_layout);
        but_copy_layout = findViewById(R.id.but_copy_layout);
        //保存
        save_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        //纠错
        but_jc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null makes check use the editor's current text.
                setCheckButtonActive(true);
                check(null);
            }
        });
        //一键修改
        all_replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceTxtAll();
            }
        });
        //复制
        but_copy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckButtonActive(false);
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("successful", edit_text.getText());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });

        //导出
        but_export_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckButtonActive(false);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Appending "" turns the editor's Editable into a String for the share extra.
                shareIntent.putExtra(Intent.EXTRA_TEXT, edit_text.getText()+"");
                shareIntent = Intent.createChooser(shareIntent, "导出");
                startActivity(shareIntent);
            }
        });
        initListImage();
    }

    /**
     * Only the current item takes the editor text; the other items keep the content they already
     * hold, and the whole list is then rewritten as JSON in the record.
     */
    private void doSave() {
        try {
            for(SaveContentItem sci:saveContentItems){
                if(sci.getId().equals(currentId)){
                    sci.setContent(edit_text.getText().toString());
                    // With unique ids the map returns this same object, so the list it already
                    // holds is kept.
                    sci.setCheckContents(map.get(currentId).getCheckContents());
                }
            }
            saveDbData.setContent(GsonUtil.beanToString(saveContentItems));
            DBUtils.update(activity, saveDbData.getId(), saveDbData.getContent());
            Toast.makeText(activity,"保存成功",Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            Toast.makeText(activity,"保存失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks fText, or the editor text when null, on a worker thread and stores the result on the
     * item that was current at the start; results stay in memory until doSave writes them.
     */
    private void check(String fText) {
        try {
            // Here the membership dialog ends the call, so no check runs once the daily count is
            // used up for a non-member.
            if (!LocalCheckUtils.checkTimes(activity)) {
                if (LocalCheckUtils.is_hy == 0) {
                    MessageDialog.show((AppCompatActivity) activity, "提示", "非会员每天可以检查10次，￥9.9限时开通永久会员，是否开通？", "立即开通", "取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            Intent intent = new Intent(activity, BuyActivity.class);
                            startActivityForResult(intent, 1);
                            return false;
                        }
                    });
                    return;
                }
            }
            if(fText == null){
                fText = edit_text.getText().toString();
            }
            if (fText == null || "".equals(fText)) {
                Toast.makeText(activity, "检查的内容为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The limit is on String length, so 8000 UTF-16 units; longer text is refused without
            // starting a check.
            if (fText.length() > 8000) {
                Toast.makeText(activity, "最大字数不超过8000", Toast.LENGTH_SHORT).show();
                return;
            }
            promptDialog.showLoading("检查中...");
            final String txt = fText;
            // the file being checked: the user may open another one before the result comes back
            final String fileId = currentId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        // The check gets the text and a setting read through CfgDBUtils; only code
                        // 10000 counts as success below.
                        TxtResult txtResult = TxtCheckUtils.txtCheck(txt,CfgDBUtils.get(activity).getHlzywfh());
                        if (txtResult.getCode() == 10000) {
                            //扣次数
                            LocalCheckUtils.addTimes(activity);
                            List<TxtCheckItem> txtCheckItems = txtResult.getTxtCheckItems();
                            if (txtCheckItems == null || txtCheckItems.isEmpty()) {
                                Toast.makeText(activity, "没有错误！！！", Toast.LENGTH_SHORT).show();
                            }
                            // Results replace the list of the item that was current when the check
                            // started. The chips are rebuilt on the UI thread.
                            SaveContentItem sci = map.get(fileId);
                            // A null list from the result is stored as is; initFlowLayout treats
                            // null as no errors, and tapping this file's tile later would start
                            // another check.
                            sci.setCheckContents(txtCheckItems);
                            map.put(sci.getId(),sci);
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Chips are rebuilt for currentId, so if the user has switched
                                    // files meanwhile the chips of the now-current file are drawn;
                                    // the editor highlights are not redrawn here.
                                    initFlowLayout();
                                    promptDialog.dismiss();
                                }
                            };
                            runOnUiThread(runnable); //Android中操作UI的线程只能有一个，而这个线程只能是主线程，这就是UI线程
                        } else {
                            runOnUiThread(promptDialog::dismiss);
                            Toast.makeText(activity, txtResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable e) {
                        runOnUiThread(promptDialog::dismiss);
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    LooperUtils.quitAfterToasts();
                    Looper.loop();
                }
            }).start();
        } catch (Throwable e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the editor from the current item's stored content, marking every error in red, then
     * rebuilds the chips; a null highlight id means no single error is picked out.
     */
    private void initData() {
        SpannableString ss = TxtUtils.makeSpannableStringByPoint(map.get(currentId).getContent(), map.get(currentId).getCheckContents(), "#F44336",null);
        edit_text.setText(ss);
        initFlowLayout();
    }

    /**
     * Builds one chip per error of the current item; a null list is shown as zero chips and a
     * count of 0.
     */
    private void initFlowLayout() {
        SaveContentItem sci = map.get(currentId);
        List<TxtCheckItem> txtCheckItems = sci.getCheckContents();
        if (txtCheckItems == null) {
            txtCheckItems = new ArrayList<>();
        }
        mFlowLayout.setAdapter(new TagAdapter<TxtCheckItem>(txtCheckItems) {
            @Override
            public View getView(FlowLayout parent, int position, final TxtCheckItem s) {
                LinearLayout flb = new LinearLayout(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                flb.setLayoutParams(params);
                LinearLayout ll = new LinearLayout(activity);
                LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsll.rightMargin = SmartUtil.dp2px(8);
                paramsll.bottomMargin = SmartUtil.dp2px(8);
                ll.setLayoutParams(paramsll);
                ll.setPadding(SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f), SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f));
                ll.setBackgroundColor(Color.parseColor(colorErrorBg));
                TextView textView = new TextView(activity);
                textView.setPadding(SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f), SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f));
                textView.setText(s.getAltMsg());
                // The check id is stored as the tag of the text, the delete icon and the chip, and
                // the click handlers read it back to find the error.
                textView.setTag(s.getId());
                ImageView imageView = new ImageView(activity);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(SmartUtil.dp2px(17), SmartUtil.dp2px(17));
                imgParams.leftMargin = SmartUtil.dp2px(5);
                imageView.setLayoutParams(imgParams);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_del));
                imageView.setTag(s.getId());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSingleError(v.getTag().toString());
                    }
                });
                ll.setTag(s.getId());

                ll.addView(textView);
                ll.addView(imageView);
                flb.addView(ll);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //记录本次点击时间
                        mLastTime = mCurTime; // 初始情况下 mLastTime为0，第二次点击时 mLastTime 为第一次点击时记录的值
                        mCurTime = System.currentTimeMillis();

                        // The timing fields are shared by all chips. Example: tap at 1000 ms gives
                        // 1000 - 0, a highlight; tap at 1200 gives 200, a replace; both reset to
                        // 0, so a tap at 1350 gives 1350 - 0 and highlights again.
                        if (mCurTime - mLastTime < 300) { // 双击判断条件
                            mCurTime = 0;
                            mLastTime = 0;
                            replaceTxtSingle(v.getTag().toString(),true);
                        }else{
                            highlightTxt(v.getTag().toString());
                        }
                    }
                });
                return flb;
            }
        });
        // The count shows the size of the list the chips were built from.
        error_count.setText(txtCheckItems.size() + "");
    }

    //删除单个错误
    private void removeSingleError(String id) {
        // Builds a new list without the id instead of removing in place, so replaceTxtAll can keep
        // iterating the old list while items are removed.
        SaveContentItem sci = map.get(currentId);
        // initData redraws the editor from the item, so what the user typed is kept in it first
        sci.setContent(edit_text.getText().toString());
        List<TxtCheckItem> list = new ArrayList<>();
        for (TxtCheckItem txtCheckItem : sci.getCheckContents()) {
            if (!txtCheckItem.getId().equals(id)) {
                list.add(txtCheckItem);
            }
        }
        sci.setCheckContents(list);
        map.put(currentId,sci);
        // initData redraws highlights and chips from the updated item.
        initData();
    }

    //一键修改
    private void replaceTxtAll() {
        try {
            // Tries each error in order; replaceTxtSingle catches its own failures, so one stale
            // error does not stop the rest. Example: errors a (replaceable) and b (unsupported
            // type): a is replaced and removed, b stays, so the list has 1 entry and the toast is
            // shown.
            SaveContentItem sci = map.get(currentId);
            for (TxtCheckItem item:sci.getCheckContents()){
                replaceTxtSingle(item.getId(),false);
            }
            // getCheckContents now returns the list left after the replacements, holding only
            // errors that could not be replaced or were not found.
            if(sci.getCheckContents().size()>0){
                Toast.makeText(activity, "其他类型暂不支持自动修改，请手动修改", Toast.LENGTH_SHORT).show();
            }
            initFlowLayout();
        } catch (Throwable e) {
            Toast.makeText(activity, "原文本已做修改，请重新检测", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Relocates the tapped error in the current text, redraws all errors with this one picked out,
     * and puts the cursor at its end; any failure means the text no longer matches and shows a
     * toast.
     */
    private void highlightTxt(String id) {
        try {
            String txt = edit_text.getText().toString();
            if (txt == null || "".equals(txt)) {
                throw new RuntimeException();
            }
            TxtCheckItem txtCheckItem = getTxtCheckItemPos(id);
            // Only the tapped error was relocated; the others are drawn at the positions they
            // hold.
            SpannableString ss = TxtUtils.makeSpannableStringByPoint(txt, map.get(currentId).getCheckContents(), "#F44336", txtCheckItem.getId());
            edit_text.setText(ss);
            edit_text.setSelection(txtCheckItem.getPos()[1]);
        } catch (Throwable e) {
            Toast.makeText(activity, "原文本已做修改，请重新检测", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the file tiles from scratch, one per item labelled with its file name, with a blue
     * bar under the current one.
     */
    private void initListImage() {
        img_list.removeAllViews();
        for (SaveContentItem sci : saveContentItems) {
            LinearLayout fb = new LinearLayout(activity);
            LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(SmartUtil.dp2px(60), SmartUtil.dp2px(60));
            fb.setOrientation(LinearLayout.VERTICAL);
            fb.setLayoutParams(pr);
            fb.setTag(sci.getId());

            TextView nameView = new TextView(activity);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(SmartUtil.dp2px(54), SmartUtil.dp2px(50));
            nameParams.bottomMargin = SmartUtil.dp2px(2);
            nameParams.topMargin = SmartUtil.dp2px(2);
            nameParams.leftMargin = SmartUtil.dp2px(2);
            nameParams.rightMargin = SmartUtil.dp2px(2);
            nameParams.gravity = Gravity.CENTER;
            nameView.setLayoutParams(nameParams);
            nameView.setPadding(SmartUtil.dp2px(2), SmartUtil.dp2px(2), SmartUtil.dp2px(2), SmartUtil.dp2px(2));
            nameView.setText(new File(sci.getPath()).getName());
            nameView.setBackgroundColor(Color.parseColor("#0d000000"));
            View v = new View(activity);
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(SmartUtil.dp2px(40), SmartUtil.dp2px(3));
            barParams.gravity = Gravity.CENTER;
            v.setLayoutParams(barParams);
            barParams.topMargin = SmartUtil.dp2px(2);
            fb.addView(nameView);
            // The bar view is added only for the current item, which is how the selected tile is
            // marked.
            if (currentId.equals(sci.getId())) {
                v.setBackgroundColor(Color.parseColor("#38b6ff"));
                fb.addView(v);
            }
            img_list.addView(fb);
            fb.setTag(sci.getId());
            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentId = v.getTag().toString();
                    SaveContentItem sci = map.get(currentId);
                    // A file with no result yet is checked in the background; initData below runs
                    // at once, so its chips stay empty until that check finishes.
                    if(sci.getCheckContents() == null){
                        check(sci.getContent());
                    }
                    initData();
                    // Tiles are rebuilt so the bar moves to the newly chosen file.
                    initListImage();
                }
            });
        }
    }

    private void setCheckButtonActive(boolean active) {
        if (active) {
            jc_txt.setTextColor(Color.parseColor("#38b6ff"));
            jc_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_jiucuo_act));
        } else {
            jc_txt.setTextColor(Color.parseColor("#FF000000"));
            jc_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_jiucuo));
        }
    }

    /**
     * Replaces one error's old text with its suggested word in the editor and in the current item,
     * then drops the error; unsupported types are left in place, with a toast only when showToast
     * is set.
     */
    private void replaceTxtSingle(String id,boolean showToast) {
        try {
            String txt = edit_text.getText().toString();
            if (txt == null || "".equals(txt)) {
                throw new RuntimeException();
            }
            TxtCheckItem txtCheckItem = getTxtCheckItemPos(id);
            if(TxtUtils.checkNotUpdate(txtCheckItem.getAltMsg())){
                if(showToast){
                    Toast.makeText(activity, "该类型错误暂不支持自动修改，请手动修改", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Splices around the relocated position. Example: text "abXcd", pos [2,3], old "X",
            // new "YY" gives "ab" + "YY" + "cd" = "abYYcd".
            String qstr = txt.substring(0,txtCheckItem.getPos()[0]);
            String hstr = txt.substring(txtCheckItem.getPos()[0]+txtCheckItem.getOldCopy().length(),txt.length());
            String ptxt = qstr + txtCheckItem.getNewWord() + hstr;
            // The item keeps the new text; removeSingleError copies the editor into it again before
            // its initData redraws from the stored content.
            map.get(currentId).setContent(ptxt);
            edit_text.setText(ptxt);
            // Any exception above, such as the error no longer being found, ends in the toast
            // below instead of a change.
            removeSingleError(id);
        } catch (Throwable e) {
            Toast.makeText(activity, "原文本已做修改，请重新检测", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear search of the current item's errors; returns the first with this id, or null, which
     * makes getTxtCheckItemPos throw and its caller show the toast.
     */
    private TxtCheckItem getTxtCheckItem(String id) {
        SaveContentItem sci = map.get(currentId);
        for (TxtCheckItem txtCheckItem : sci.getCheckContents()) {
            if (txtCheckItem.getId().equals(id)) {
                return txtCheckItem;
            }
        }
        return null;
    }

    /**
     * Finds where the error's old text is now, since earlier edits can shift it, by searching a
     * window that starts at the stored position and grows by one character on each side; stores
     * and returns the found range, or throws when the whole text lacks it.
     */
    private TxtCheckItem getTxtCheckItemPos(String txtCheckId) {
        String txt = edit_text.getText().toString();
        if(txt == null || "".equals(txt))throw new RuntimeException();
        TxtCheckItem txtCheckItem = getTxtCheckItem(txtCheckId);
        String oldTxt = txtCheckItem.getOldCopy();
        int qPos;//前标
        // Both ends are clamped to 0 to text length so substring gets valid bounds.
        if (txtCheckItem.getPos()[0] < 0) {
            qPos = 0;
        } else {
            qPos = txtCheckItem.getPos()[0];
        }
        if(qPos>txt.length()){
            qPos=txt.length();
        }
        int hPos;//后标
        if (txtCheckItem.getPos()[1] > txt.length()) {
            hPos = txt.length();
        } else {
            hPos = txtCheckItem.getPos()[1];
        }
        if(hPos<0){
            hPos = 0;
        }
        //进行中间值查询，如果没有，扩大范围，如果找到，则固定值
        boolean flag = true;
        // Example: text "hello world", old "world", stored [4,9]: "o wor" and then [3,10] "lo
        // worl" miss; [2,11] "llo world" finds it at index 4, giving [6,11].
        while (flag) {
            String createTxt = txt.substring(qPos, hPos);
            //判断标签中
            if (createTxt.indexOf(oldTxt) > -1) {
                flag = false;
                // indexOf gives the first occurrence in the window, so of two matches the earlier
                // one is taken.
                int startIndex = qPos + createTxt.indexOf(oldTxt);
                int endIndex = startIndex + oldTxt.length();
                //判断值是否一致，不一致逻辑错误
                if (!oldTxt.equals(txt.substring(startIndex, endIndex))) {
                    throw new RuntimeException();
                }
                // The found range overwrites the position held by the item, so later lookups start
                // from it.
                txtCheckItem.setPos(new Integer[]{startIndex, endIndex});
            } else {
                //判断范围是否大于最大值
                if (qPos == 0 && hPos == txt.length()) {
                    throw new RuntimeException();
                }
                if (qPos > 0) {
                    qPos = qPos - 1;
                } else {
                    qPos = 0;
                }
                // The end grows by one until it reaches the last index, then jumps to the text
                // length, so the window can cover the final character.
                if (hPos < txt.length() - 1) {
                    hPos = hPos + 1;
                } else {
                    hPos = txt.length();
                }

            }
        }
        return txtCheckItem;
    }
}
