/*
 * Shows a stored text together with its check results and lets the user fix them. onCreate loads
 * the record whose id comes in the intent and decodes its JSON content list, using only the first
 * item. initData then paints that item's text with every error highlighted and builds one tag per
 * error in the flow layout. saveContentItem is the shared state: it holds the current text and
 * error list, and every handler (check, highlight, replace, delete, save) changes it and calls
 * initData to redraw. Error positions go stale as the user edits, so getTxtCheckItemPos searches
 * the live editor text for each error again before it is highlighted or replaced.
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
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.leefeng.promptlibrary.PromptDialog;

public class InputResultActivity extends AppCompatActivity {

    private Activity activity;
    private TagFlowLayout mFlowLayout;
    private EditText edit_text;
    private TextView save_but;
    private TextView all_replace;
    private LinearLayout error_content;
    private TextView error_count;
    private LinearLayout but_jc_layout;
    private LinearLayout but_export_layout;
    private LinearLayout but_copy_layout;
    private LinearLayout error_div;
    private TextView jc_txt;
    private ImageView jc_img;
    /**
     * Replaced in onCreate by the record loaded from DBUtils. Its id stays null only for a record
     * without one, and doSave uses that to choose between insert and update.
     */
    private SaveDbData saveDbData = new SaveDbData();
    /**
     * Holds the editor text and the current error list. A fresh instance is kept when the record
     * has no content, so the first check or save fills this one.
     */
    private SaveContentItem saveContentItem = new SaveContentItem();
    /**
     * Background colour of each error tag in the flow layout.
     */
    private String colorErrorBg = "#DDCCCA";
    private String id;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup is wrapped so that any failure, for example while decoding stored
        // content, ends in a toast with the exception message instead of a crash.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.input_check_result);
            activity = this;
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            try {
                DeviceUtils.setStatusBarFullTransparent(activity);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().setStatusBarColor(getResources().getColor(R.color.fa));
                    activity.getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } catch (Throwable e) {
            }
            // 页面数据
            Intent intent = getIntent();
            this.id = intent.getStringExtra("id");
            this.saveDbData = DBUtils.getById(activity, this.id);
            initView();
            promptDialog = new PromptDialog(activity);
            if (saveDbData.getContent() != null) {
                // Stored content is a JSON list of SaveContentItem. Only index 0 is displayed and
                // edited, and doSave writes back a one-element list.
                List<SaveContentItem> saveContentItemList = GsonUtil.stringToList(saveDbData.getContent(), SaveContentItem.class);
                if (saveContentItemList != null && !saveContentItemList.isEmpty()) {
                    this.saveContentItem = saveContentItemList.get(0);
                    initData();
                }
            }
        } catch (Throwable e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    private void initView() {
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
        error_content = findViewById(R.id.error_content);
        error_count = findViewById(R.id.error_count);
        but_jc_layout = findViewById(R.id.but_jc_layout);
        jc_img = findViewById(R.id.jc_img);
        jc_txt = findViewById(R.id.jc_txt);
        but_export_layout = findViewById(R.id.but_export_layout);
        but_copy_layout = findViewById(R.id.but_copy_layout);
        save_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        but_jc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel animation starts first, and 100 ms later the check button is marked
                // active, the error panel is shown and a check runs on the editor text (null means
                // "read the editor").
                Animation moveOut = AnimationUtils.loadAnimation(activity, R.anim.move_out);
                error_content.startAnimation(moveOut);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCheckButtonActive(true);
                        error_content.setVisibility(View.VISIBLE);
                        check(null);
                    }
                }, 100);

            }
        });
        all_replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceTxtAll();
            }
        });
        but_copy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy and export both reset the check button to its inactive look before acting.
                setCheckButtonActive(false);
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The editor text is copied as plain text, so highlight spans are not carried into
                // the clipboard.
                ClipData mClipData = ClipData.newPlainText("successful", edit_text.getText());
                cm.setPrimaryClip(mClipData);
                Toast.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });
        but_export_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckButtonActive(false);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Appending "" turns the Editable into a String, so the share sheet receives plain
                // text.
                intent.putExtra(Intent.EXTRA_TEXT, edit_text.getText() + "");
                intent = Intent.createChooser(intent, "导出");
                startActivity(intent);
            }
        });
        findViewById(R.id.yincang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation moveIn = AnimationUtils.loadAnimation(activity, R.anim.move_in);
                error_content.startAnimation(moveIn);
                // The panel is hidden only after a 100 ms delay, giving the move-in animation time
                // to start.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        error_content.setVisibility(View.GONE);
                    }
                }, 100);
            }
        });
    }

    /**
     * Relocates one error in the current editor text and stores the corrected offsets back into
     * the item. The stored [start, end] is clamped to 0..length, and while that window does not
     * contain oldCopy it is widened by one character on each side until it covers the whole text.
     * Example: text "abcdef", oldCopy "cd", pos [0,1]. The windows "a", "ab", "abc" and "abcd" are
     * tried, and the match gives [2,4]. It throws if the text is empty, the id is unknown (null
     * item) or the word is nowhere in the text; every caller catches this and asks for a re-check.
     */
    private TxtCheckItem getTxtCheckItemPos(String id) {
        // 获取文本
        String oldTxt = edit_text.getText().toString();
        if (oldTxt == null || "".equals(oldTxt)) {
            throw new RuntimeException();
        }
        TxtCheckItem txtCheckItem = getTxtCheckItem(id);
        String old = txtCheckItem.getOldCopy();
        int start = txtCheckItem.getPos()[0] < 0 ? 0 : txtCheckItem.getPos()[0];
        if (start > oldTxt.length()) {
            start = oldTxt.length();
        }
        int end = txtCheckItem.getPos()[1] > oldTxt.length() ? oldTxt.length() : txtCheckItem.getPos()[1];
        end = end < 0 ? 0 : end;
        String sTxt = oldTxt.substring(start, end);
        while (sTxt.indexOf(old) <= -1) {
            // 该位置不存在需要修改的字符，向两边扩大查找范围
            if (start == 0 && end == oldTxt.length()) {
                throw new RuntimeException();
            }
            start = start > 0 ? start - 1 : 0;
            // When end is length-1 it jumps straight to length, so the loop's full-text exit test
            // is always reachable.
            end = end < oldTxt.length() - 1 ? end + 1 : oldTxt.length();
            sTxt = oldTxt.substring(start, end);
        }
        // indexOf finds the first occurrence inside the widened window. If the same word appears
        // twice nearby, the earlier one wins.
        int newStart = start + sTxt.indexOf(old);
        int newEnd = newStart + old.length();
        String checkOldTxt = oldTxt.substring(newStart, newEnd);
        if (!old.equals(checkOldTxt)) {
            throw new RuntimeException();
        }
        // Changes the item in place, so later highlight and replace calls, and a later save, use
        // these offsets.
        txtCheckItem.setPos(new Integer[]{newStart, newEnd});
        return txtCheckItem;
    }

    /**
     * Linear search by id in the current error list; returns null when the id is not present.
     */
    private TxtCheckItem getTxtCheckItem(String id) {
        List<TxtCheckItem> checkItems = saveContentItem.getCheckContents();
        for (TxtCheckItem checkItem : checkItems) {
            if (checkItem.getId().equals(id)) {
                return checkItem;
            }
        }
        return null;
    }

    /**
     * Single tap on a tag: all errors are repainted with this one marked as selected, and the
     * cursor is moved to its end. Any failure, including a word that can no longer be found, shows
     * the "text changed, re-check" toast.
     */
    private void highlightTxt(String id) {
        try {
            // 获取文本
            String oldTxt = edit_text.getText().toString();
            if (oldTxt == null || "".equals(oldTxt)) {
                throw new RuntimeException();
            }
            TxtCheckItem txtCheckItem = getTxtCheckItemPos(id);
            // 高亮
            SpannableString newText = TxtUtils.makeSpannableStringByPoint(oldTxt, saveContentItem.getCheckContents(), "#F44336", txtCheckItem.getId());
            edit_text.setText(newText);
            // 光标
            edit_text.setSelection(txtCheckItem.getPos()[1]);
        } catch (Throwable e) {
            Toast.makeText(activity, "原文本已做修改，请重新检测", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the editor text into saveContentItem and persists a one-element JSON list. A record
     * with an id is updated. A new record gets a dash-free UUID, type "103" and a "yyyy-MM-dd
     * HH:mm:ss" timestamp, and the item gets its own UUID. The same formatted date goes to both
     * the object and the insert call. After the first save the id is set, so later saves take the
     * update branch.
     */
    private void doSave() {

        try {
            if (this.saveDbData.getId() != null) {
                List<SaveContentItem> items = new ArrayList<>();
                // The item goes into the list before its content is set. This still saves the new
                // text because the list holds the same object and is only serialised afterwards.
                items.add(this.saveContentItem);
                this.saveContentItem.setContent(edit_text.getText().toString());
                DBUtils.update(activity, this.saveDbData.getId(), GsonUtil.beanToString(items));
            } else {
                String id = UUID.randomUUID().toString().replace("-", "");
                this.saveDbData.setId(id);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date currentDate = new Date();
                this.saveDbData.setType("103");
                this.saveDbData.setDate(sdf.format(currentDate));
                this.saveContentItem.setId(UUID.randomUUID().toString().replace("-", ""));
                this.saveContentItem.setContent(edit_text.getText().toString());
                List<SaveContentItem> items = new ArrayList<>();
                items.add(this.saveContentItem);
                DBUtils.insert(activity, id, "103", sdf.format(currentDate), GsonUtil.beanToString(items));
            }
            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs a check on txt, or on the editor text when txt is null. It stops with a dialog when
     * LocalCheckUtils.checkTimes fails and is_hy is 0 (the OK button opens BuyActivity), and with
     * a toast for empty text or text longer than 8000 characters. The check itself runs on a
     * worker thread. Only code 10000 stores the returned items, counts one use and redraws on the
     * UI thread. Any other code or exception closes the dialog and toasts the message.
     */
    private void check(String txt) {
        try {
            if (!LocalCheckUtils.checkTimes(activity) && LocalCheckUtils.is_hy.intValue() == 0) {
                MessageDialog.show((AppCompatActivity) activity, "提示", "非会员每天可以检查10次，￥9.9限时开通永久会员，是否开通？", "立即开通", "取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                Intent intent = new Intent(activity, BuyActivity.class);
                                startActivityForResult(intent, 1);
                                return false;
                            }
                        });
                return;
            }
            String oldTxt = txt == null ? edit_text.getText().toString() : txt;
            if (oldTxt == null || "".equals(oldTxt)) {
                Toast.makeText(activity, "检查的内容为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (oldTxt.length() > 8000) {
                Toast.makeText(activity, "最大字数不超过8000", Toast.LENGTH_SHORT).show();
                return;
            }
            promptDialog.showLoading("检查中...");
            // 校验
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The worker needs its own looper because it shows Toasts directly.
                        // Looper.loop at the end keeps the thread alive to process them.
                        Looper.prepare();
                        TxtResult txtResult = TxtCheckUtils.txtCheck(oldTxt, CfgDBUtils.get(activity).getHlzywfh());

                        if (txtResult.getCode() == 10000) {
                            List<TxtCheckItem> results = txtResult.getTxtCheckItems();
                            // An empty or null result still goes on: the list is stored and the
                            // redraw clears the old highlights and tags.
                            if (results == null || results.isEmpty()) {
                                Toast.makeText(activity, "没有错误！！！", Toast.LENGTH_SHORT).show();
                            }
                            saveContentItem.setCheckContents(results);
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    // The editor text is captured into the item right before the
                                    // redraw, so the spans are painted over the text as it is on
                                    // screen at that point.
                                    saveContentItem.setContent(edit_text.getText().toString());
                                    initData();
                                    promptDialog.dismiss();
                                }
                            };
                            // The use is counted only on a successful check, before the UI update
                            // is posted.
                            LocalCheckUtils.addTimes(activity);
                            runOnUiThread(r);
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
     * Shared timestamps for the double-tap detection in the tag click handler.
     */
    private long mLastTime = 0l;
    private long mCurTime = 0l;

    /**
     * Repaints the editor from saveContentItem, giving every error its highlight and none a
     * selection id. The tag list is rebuilt only when an error list exists, so the panel and count
     * are left as they were when it is null.
     */
    private void initData() {
        SpannableString newText = TxtUtils.makeSpannableStringByPoint(saveContentItem.getContent(), saveContentItem.getCheckContents(), "#F44336", null);
        edit_text.setText(newText);
        if (saveContentItem.getCheckContents() != null) {
            initFlowLayout();
        }
    }


    /**
     * Builds one tag per error: an outer wrapper holding a coloured box with the error's altMsg
     * and a delete icon. The box and the icon carry the error id as their tag, so clicks look the
     * error up by id and never by position in the list. The count label and panel visibility are
     * updated at the end.
     */
    private void initFlowLayout() {
        final List<TxtCheckItem> items = saveContentItem.getCheckContents() == null ? new ArrayList<TxtCheckItem>() : saveContentItem.getCheckContents();
        mFlowLayout.setAdapter(new TagAdapter<TxtCheckItem>(items) {
            @Override
            public View getView(FlowLayout parent, int position, TxtCheckItem s) {
                LinearLayout linearLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(layoutParams);

                LinearLayout layout = new LinearLayout(activity);
                LinearLayout.LayoutParams outParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                outParams.rightMargin = SmartUtil.dp2px(8);
                outParams.bottomMargin = SmartUtil.dp2px(8);
                layout.setLayoutParams(outParams);
                layout.setPadding(SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f), SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f));
                layout.setBackgroundColor(Color.parseColor(colorErrorBg));

                TextView tv = new TextView(activity);
                tv.setPadding(SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f), SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f));
                tv.setText(s.getAltMsg());
                tv.setTag(s.getId());

                ImageView imageView = new ImageView(activity);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        SmartUtil.dp2px(17), SmartUtil.dp2px(17));
                imgParams.leftMargin = SmartUtil.dp2px(5);
                imageView.setLayoutParams(imgParams);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_del));
                imageView.setTag(s.getId());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete icon only drops the error from the list; the text is not
                        // changed.
                        removeSingleError(view.getTag().toString());
                    }
                });

                layout.setTag(s.getId());
                layout.addView(tv);
                layout.addView(imageView);
                linearLayout.addView(layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 双击替换，单击高亮
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        if ((mCurTime - mLastTime) < 300) {
                            mLastTime = 0l;
                            mCurTime = 0l;
                            replaceTxtSingle(view.getTag().toString(), true);
                        } else {
                            highlightTxt(view.getTag().toString());
                        }
                    }
                });
                return linearLayout;
            }
        });
        error_count.setText(items.size() + "");
        error_content.setVisibility(View.VISIBLE);
    }

    private void replaceTxtSingle(String id, boolean isToast) {
        try {
            // 获取文本
            String oldTxt = edit_text.getText().toString();
            if (oldTxt == null || "".equals(oldTxt)) {
                throw new RuntimeException();
            }
            TxtCheckItem txtCheckItem = getTxtCheckItemPos(id);
            if (TxtUtils.checkNotUpdate(txtCheckItem.getAltMsg())) {
                if (isToast) {
                    Toast.makeText(activity, "该类型错误暂不支持自动修改，请手动修改", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // 处理文本
            String newOldTxtStart = oldTxt.substring(0, txtCheckItem.getPos()[0]);
            // The suffix starts after oldCopy's length rather than at pos[1]; both point to the
            // same place because getTxtCheckItemPos sets pos[1] = pos[0] + oldCopy length.
            String newOldTxtEnd = oldTxt.substring(txtCheckItem.getPos()[0] + txtCheckItem.getOldCopy().length(), oldTxt.length());
            String newOldTxt = newOldTxtStart + txtCheckItem.getNewWord() + newOldTxtEnd;
            saveContentItem.setContent(newOldTxt);
            edit_text.setText(newOldTxt);
            // Must come after setText: removeSingleError copies the editor text back into the item
            // before redrawing, so the replaced text is what gets painted.
            removeSingleError(id);
            edit_text.setSelection(Math.min(txtCheckItem.getPos()[1], edit_text.length()));
        } catch (Throwable e) {
            Toast.makeText(activity, "原文本已做修改，请重新检测", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new filtered list instead of removing from the old one. A caller that is iterating
     * the old list, as replaceTxtAll does, therefore keeps a stable list.
     */
    private void removeSingleError(String id) {
        List<TxtCheckItem> newTxtCheckItems = new ArrayList<>();
        List<TxtCheckItem> oldTxtCheckItems = saveContentItem.getCheckContents();
        for (TxtCheckItem txtCheckItem : oldTxtCheckItems) {
            if (!txtCheckItem.getId().equals(id)) {
                newTxtCheckItems.add(txtCheckItem);
            }
        }
        saveContentItem.setCheckContents(newTxtCheckItems);
        // initData redraws the editor from the item, so what the user typed is kept in it first
        saveContentItem.setContent(edit_text.getText().toString());
        initData();
    }

    /**
     * Tries every error in the list as it was at the start. Each replaceTxtSingle call swaps in a
     * new list, so this loop is not disturbed. Earlier replacements shift later offsets, but
     * getTxtCheckItemPos searches each word again. Errors still listed at the end are those that
     * were skipped or failed, and they trigger the "fix by hand" toast.
     */
    private void replaceTxtAll() {
        try {
            List<TxtCheckItem> oldTxtCheckItems = saveContentItem.getCheckContents();
            for (TxtCheckItem txtCheckItem : oldTxtCheckItems) {
                replaceTxtSingle(txtCheckItem.getId(), false);
            }
            if (saveContentItem.getCheckContents().size() > 0) {
                Toast.makeText(activity, "其他类型暂不支持自动修改，请手动修改", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {
            Toast.makeText(activity, "原文本已做修改，请重新检测", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True gives the check button its blue text and active icon; false restores black text and the
     * normal icon.
     */
    private void setCheckButtonActive(boolean active) {
        if (active) {
            jc_txt.setTextColor(Color.parseColor("#38b6ff"));
            jc_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_jiucuo_act));
        } else {
            jc_txt.setTextColor(Color.parseColor("#FF000000"));
            jc_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_jiucuo));
        }
    }
}
