/*
 * Shows the text saved with one or more images, runs a text check on it, and lets the user fix or
 * dismiss the errors it reports. onCreate loads a database row by the intent's "id" extra, parses
 * its JSON content into items, and indexes them by id in a map that holds the same objects as the
 * list, so edits made through the map are what doSave writes back. currentId picks the item on
 * screen: initData draws its text with error marks into the editor, and initFlowLayout draws one
 * tag per error. Checks run on a worker thread and attach their result to the item that was
 * current when they started. A tap on a tag highlights its error, a double tap replaces it, and
 * the delete icon dismisses it; each of these first re-finds the error's offsets in the edited
 * text through getTxtCheckItemPos.
 */
package com.dorvazo.kl_txt_check.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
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

import androidx.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class ImageResultActivity extends AppCompatActivity {
    private Activity activity;
    private TagFlowLayout mFlowLayout;
    private EditText edit_text;
    private TextView save_but;
    private TextView all_replace;
    private TextView error_count;
    private LinearLayout but_jc_layout;
    private LinearLayout img_list;
    private TextView title;
    private ImageView jc_img;
    private TextView jc_txt;
    private LinearLayout error_div;
    private LinearLayout but_export_layout;
    private LinearLayout but_copy_layout;
    private LinearLayout img_list_sc;
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Background colour of each error tag built in initFlowLayout.
     */
    private String colorErrorBg = "#DDCCCA";

    /**
     * 上次执行单击操作的时间
     */
    private long mLastTime = 0;
    /**
     * 两次执行单击操作的时间间隔
     */
    private final long DURATION = 300;
    /**
     * 当前执行单击操作的时间
     */
    private long mCurTime = 0;

    /**
     * Row loaded in onCreate; its content string holds the JSON list of items and is rewritten
     * whole by doSave.
     */
    private SaveDbData saveDbData;
    private List<SaveContentItem> saveContentItems;
    /**
     * Holds the same objects as saveContentItems, keyed by id, so a change made through the map is
     * also in the list; with a duplicate id only the last item is reachable here.
     */
    private Map<String, SaveContentItem> map = new HashMap<>();
    /**
     * Id of the image whose text is in the editor; every editing method works on
     * map.get(currentId), and check copies it before starting its thread.
     */
    private String currentId;
    private PromptDialog promptDialog;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.image_check_result);

            activity = this;

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            // Failures while styling the status bar are swallowed so they cannot stop the screen
            // from opening.
            try {
                DeviceUtils.setStatusBarFullTransparent(activity);
                // On API 23 and up the bar gets R.color.fa and the light-status-bar flag, which
                // draws dark icons on it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().setStatusBarColor(getResources().getColor(R.color.fa));
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } catch (Throwable e) {

            }
            promptDialog = new PromptDialog(activity);
            String id = getIntent().getStringExtra("id");

            // A failure in any step below ends in the outer catch, which only shows a Toast and
            // leaves the screen partly built.
            saveDbData = DBUtils.getById(activity, id);

            saveContentItems = GsonUtil.stringToList(saveDbData.getContent(), SaveContentItem.class);

            // The first item is shown first; an empty item list throws here.
            currentId = saveContentItems.get(0).getId();

            for (SaveContentItem item : saveContentItems) {
                map.put(item.getId(), item);
            }

            // initView must come first because it finds edit_text and mFlowLayout, which initData
            // writes into; initListImage inside it already reads currentId, which is set above.
            initView();
            initData();
            setCheckButtonActive(true);

            if ("101".equals(getIntent().getStringExtra("type"))) {
                title.setText("印刷文字");
            }

            if ("102".equals(getIntent().getStringExtra("type"))) {
                title.setText("手写文字");
            }

            // A null error list means the item was never checked, so it is checked now; an empty
            // list means checked with no errors and is not re-run.
            if (saveContentItems.get(0).getCheckContents() == null) {
                check(saveContentItems.get(0).getContent());
            }


            // The thumbnail strip is shown only when there is more than one image.
            if (saveContentItems.size() > 1) {
                img_list_sc.setVisibility(View.VISIBLE);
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
        error_count = findViewById(R.id.error_count);
        but_jc_layout = findViewById(R.id.but_jc_layout);
        img_list = findViewById(R.id.img_list);
        title = findViewById(R.id.title);
        jc_img = findViewById(R.id.jc_img);
        jc_txt = findViewById(R.id.jc_txt);
        error_div = findViewById(R.id.error_div);
        but_export_layout = findViewById(R.id.but_export_layout);
        but_copy_layout = findViewById(R.id.but_copy_layout);
        img_list_sc = findViewById(R.id.img_list_sc);


        save_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });


        but_jc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckButtonActive(true);

                error_div.setVisibility(View.VISIBLE);
                // Passing null makes check use the editor's current text rather than the item's
                // stored content.
                check(null);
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
                // Copy and export both take the editor text as shown and set the check button to
                // its inactive look.
                setCheckButtonActive(false);
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("successful", edit_text.getText()));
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
                intent.putExtra(Intent.EXTRA_TEXT, edit_text.getText() + "");
                Intent chooserIntent = Intent.createChooser(intent, "导出");
                startActivity(chooserIntent);
            }
        });

        findViewById(R.id.yincang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error panel; the check button shows it again.
                error_div.setVisibility(View.GONE);
            }
        });


        initListImage();
    }

    /**
     * Copies the editor text and error list into the current item, serialises the whole list back
     * into the row and updates it; other items keep whatever was last written to them, for example
     * by removeSingleError or replaceTxtSingle.
     */
    private void doSave() {
        try {
            for (SaveContentItem item : saveContentItems) {
                if (item.getId().equals(currentId)) {
                    item.setContent(edit_text.getText().toString());
                    // The map and the list hold the same object, so this writes the item's own
                    // error list back into it.
                    item.setCheckContents(map.get(currentId).getCheckContents());
                }
            }

            saveDbData.setContent(GsonUtil.beanToString(saveContentItems));

            DBUtils.update(activity, saveDbData.getId(), saveDbData.getContent());
            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Guards run in order: usage quota, then empty text, then length limit. Only after all of them
     * pass are the loading dialog and the worker thread started.
     */
    private void check(String content) {
        try {
            // Blocked only when checkTimes returns false and is_hy is 0; the dialog's OK button
            // opens BuyActivity with request code 1.
            if (!LocalCheckUtils.checkTimes(activity) && LocalCheckUtils.is_hy == 0) {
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

            if (content == null) {
                content = edit_text.getText().toString();
            }

            // A non-null argument can still be empty, for example when a stored item has no text.
            if (content == null || "".equals(content)) {
                Toast.makeText(activity, "检查的内容为空", Toast.LENGTH_SHORT).show();
                return;
            }


            // Length counts UTF-16 chars: 8000 passes, 8001 is refused.
            if (content.length() > (8 * 1000)) {
                Toast.makeText(activity, "最大字数不超过8000", Toast.LENGTH_SHORT).show();
                return;
            }
            promptDialog.showLoading("检查中...");


            String txt = content;
            // The image being checked: the user may open another one before the result comes back.
            String imageId = currentId;


            // Looper.prepare lets this thread show Toasts. Looper.loop at the end shows them, then
            // quits, so the thread ends after the check.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        // The second argument comes from the config row's getHlzywfh. Code 10000
                        // is the only result treated as success, and only then is addTimes called.
                        TxtResult txtResult = TxtCheckUtils.txtCheck(txt, CfgDBUtils.get(activity).getHlzywfh());

                        if (txtResult.getCode() == 10000) {
                            LocalCheckUtils.addTimes(activity);

                            List<TxtCheckItem> txtCheckItems = txtResult.getTxtCheckItems();
                            // An empty result still replaces the item's list below, so the item
                            // counts as checked.
                            if (txtCheckItems == null || txtCheckItems.isEmpty()) {
                                Toast.makeText(activity, "没有错误！！！", Toast.LENGTH_SHORT).show();
                            }
                            // The result is attached to the item that was current when the check
                            // started. A null list leaves that item unchecked, so it is checked
                            // again when selected. An empty list marks it as checked with no
                            // errors.
                            SaveContentItem saveContentItem = map.get(imageId);
                            saveContentItem.setCheckContents(txtCheckItems);
                            map.put(saveContentItem.getId(), saveContentItem);

                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 在这里更新UI
                                    initFlowLayout();
                                    promptDialog.dismiss();
                                }
                            };
                            // initFlowLayout draws the tags for currentId as it is when the
                            // runnable runs, which differs from imageId if the user switched
                            // images. The editor's marks are not redrawn here; they appear the
                            // next time initData draws the item.
                            runOnUiThread(runnable);

                        } else {
                            // The dialog must be dismissed on the UI thread, while the Toast is
                            // shown through this worker's own looper.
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

    private void initData() {
        // Redraws the editor from the item's stored content, not from the editor, so text typed
        // but not yet copied into the item is replaced. The last argument is null, where
        // highlightTxt passes the id of the error to emphasise.
        SpannableString spannableString = TxtUtils.makeSpannableStringByPoint(
                map.get(currentId).getContent(),
                map.get(currentId).getCheckContents(),
                "#F44336",
                null
        );

        edit_text.setText(spannableString);

        initFlowLayout();
    }

    private void initFlowLayout() {
        SaveContentItem saveContentItem = map.get(currentId);
        // A null list is drawn as empty, so an unchecked image shows no tags and a count of 0.
        List<TxtCheckItem> checkItems = saveContentItem.getCheckContents() == null ? new ArrayList<>() : saveContentItem.getCheckContents();

        mFlowLayout.setAdapter(new TagAdapter<TxtCheckItem>(checkItems) {
            @Override
            public View getView(FlowLayout parent, int position, TxtCheckItem txtCheckItem) {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // Box, text and delete icon all carry the error's id as their tag, and the click
                // handlers read the id back from the view that was tapped.
                LinearLayout error_box = new LinearLayout(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.rightMargin = SmartUtil.dp2px(8);
                params.bottomMargin = SmartUtil.dp2px(8);
                error_box.setLayoutParams(params);
                error_box.setPadding(SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f), SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f));
                error_box.setBackgroundColor(Color.parseColor(colorErrorBg));

                TextView textView = new TextView(activity);

                textView.setPadding(SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f), SmartUtil.dp2px(4), SmartUtil.dp2px(2.5f));
                textView.setText(txtCheckItem.getAltMsg());
                textView.setTag(txtCheckItem.getId());

                ImageView imageView = new ImageView(activity);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(SmartUtil.dp2px(17), SmartUtil.dp2px(17));
                imgParams.leftMargin = SmartUtil.dp2px(5);
                imageView.setLayoutParams(imgParams);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_del));
                imageView.setTag(txtCheckItem.getId());

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses only the report; the text itself is left unchanged.
                        removeSingleError(view.getTag().toString());
                    }
                });

                error_box.setTag(txtCheckItem.getId());
                error_box.addView(textView);
                error_box.addView(imageView);

                linearLayout.addView(error_box);

                error_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both timestamps are shared by all tags. Taps at 1000 and 1200 ms: the
                        // first has a gap of 1000 from 0 and highlights, the second has a gap of
                        // 200 < 300 and replaces. Resetting both to 0 makes a third quick tap
                        // count as a single tap again. Taps on two different tags within 300 ms
                        // also count as a double tap on the second.
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        if (mCurTime - mLastTime < DURATION) {
                            //双击事件
                            mLastTime = 0;
                            mCurTime = 0;
                            replaceTxtSingle(v.getTag().toString(), true);
                        } else {
                            highlightTxt(v.getTag().toString());
                        }

                    }
                });

                return linearLayout;
            }
        });

        // Shows how many errors remain on the current item.
        error_count.setText(checkItems.size() + "");
    }

    //移除单个错误提示
    private void removeSingleError(String id) {
        // Only reachable from a tag's delete icon or from replaceTxtSingle, and tags exist only
        // when the list is non-null, so getCheckContents is not null here.
        SaveContentItem saveContentItem = map.get(currentId);
        // initData redraws the editor from the item, so what the user typed is kept in it first
        saveContentItem.setContent(edit_text.getText().toString());
        // A new list is built instead of removing in place, so replaceTxtAll can keep iterating
        // over the previous list. Every entry with a matching id is dropped.
        List<TxtCheckItem> txtCheckItems = new ArrayList<>();
        for (TxtCheckItem checkItem : saveContentItem.getCheckContents()) {
            if (!checkItem.getId().equals(id)) {
                txtCheckItems.add(checkItem);
            }
        }
        saveContentItem.setCheckContents(txtCheckItems);

        map.put(currentId, saveContentItem);
        // Redraws the editor marks and the tags from the updated item.
        initData();
    }

    //批量修改
    private void replaceTxtAll() {
        try {
            // Each successful replacement swaps in a new, shorter list on the item, while this
            // loop still walks the original one. Items that checkNotUpdate rejects stay in the
            // list. A null list, for an unchecked image, throws and ends in the catch.
            SaveContentItem saveContentItem = map.get(currentId);
            for (TxtCheckItem txtCheckItem : saveContentItem.getCheckContents()) {
                replaceTxtSingle(txtCheckItem.getId(), false);
            }
            // Read after the loop, so this is the number of errors that could not be replaced
            // automatically.
            if (saveContentItem.getCheckContents().size() > 0) {
                Toast.makeText(activity, "其他类型暂不支持自动修改，请手动修改", Toast.LENGTH_SHORT).show();
            }
            initFlowLayout();
        } catch (Throwable e) {
            Toast.makeText(activity, "原文本已做修改，请重新检测", Toast.LENGTH_SHORT).show();
        }
    }

    //点击高亮文本
    private void highlightTxt(String id) {
        try {
            String txt = edit_text.getText().toString();
            if (txt == null || "".equals(txt)) {
                throw new RuntimeException();
            }

            // Re-finds the error in the current text and stores the new offsets before the spans
            // are built from the list.
            TxtCheckItem txtCheckItem = getTxtCheckItemPos(id);

            SpannableString spannableString = TxtUtils.makeSpannableStringByPoint(
                    txt,
                    map.get(currentId).getCheckContents(),
                    "#F44336",
                    txtCheckItem.getId()
            );
            edit_text.setText(spannableString);
            // Puts the cursor at the end of the relocated error.
            edit_text.setSelection(txtCheckItem.getPos()[1]);
        } catch (Throwable e) {
            Toast.makeText(activity, "原文本已做修改，请重新检测", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds where the error's oldCopy now sits, starting from its stored offsets and widening by
     * one char on each side until the window contains it. Example: pos [4,6], oldCopy "XY", text
     * now "abcXYdef" after one char was deleted earlier. The window "Yd" misses, then "XYde"
     * (3..7) matches at 0, so pos becomes [3,5]. The item is updated in place.
     */
    private TxtCheckItem getTxtCheckItemPos(String id) {
        String txt = edit_text.getText().toString();
        if (txt == null || "".equals(txt)) {
            throw new RuntimeException();
        }
        TxtCheckItem txtCheckItem = getTxtCheckItem(id);
        String oldCopy = txtCheckItem.getOldCopy();
        // Both ends are clamped into 0..length so the first substring stays in range.
        int start = txtCheckItem.getPos()[0] < 0 ? 0 : txtCheckItem.getPos()[0];
        start = start > txt.length() ? txt.length() : start;
        int end = txtCheckItem.getPos()[1] > txt.length() ? txt.length() : txtCheckItem.getPos()[1];
        end = end < 0 ? 0 : end;

        // The leftmost match in the first window that contains oldCopy wins, so with repeated
        // words the occurrence nearest the old offsets is chosen.
        while (true) {
            String sub = txt.substring(start, end);
            if (sub.indexOf(oldCopy) > -1) {
                start = start + sub.indexOf(oldCopy);
                end = start + oldCopy.length();
                if (!oldCopy.equals(txt.substring(start, end))) {
                    throw new RuntimeException();
                }
                txtCheckItem.setPos(new Integer[]{start, end});

                return txtCheckItem;
            }
            // Once the whole text has been searched without a match, the throw reaches the
            // caller's catch, which asks the user to check again.
            if (start == 0 && end == txt.length()) {
                throw new RuntimeException();
            }
            if (start > 0) {
                start--;
            } else {
                start = 0;
            }

            // From length - 1 the end jumps straight to length, so the last char is still covered.
            if (end < txt.length() - 1) {
                end++;
            } else {
                end = txt.length();
            }
        }
    }

    /**
     * Linear search of the current item's list; returns null for an unknown id, which makes
     * getTxtCheckItemPos throw at getOldCopy.
     */
    private TxtCheckItem getTxtCheckItem(String id) {
        SaveContentItem saveContentItem = map.get(currentId);

        for (TxtCheckItem checkItem : saveContentItem.getCheckContents()) {

            if (checkItem.getId().equals(id)) {
                return checkItem;
            }
        }
        return null;
    }

    //单个修改
    private void replaceTxtSingle(String id, boolean is_hand) {
        try {
            String txt = edit_text.getText().toString();
            if (txt == null || "".equals(txt)) {
                throw new RuntimeException();
            }

            // After this, pos[0] is valid for the current text and pos[1] equals pos[0] plus
            // oldCopy's length.
            TxtCheckItem txtCheckItem = getTxtCheckItemPos(id);

            // When checkNotUpdate rejects the alt message, nothing changes; the Toast appears only
            // for a double tap, so replaceTxtAll does not show one per item.
            if (TxtUtils.checkNotUpdate(txtCheckItem.getAltMsg())) {
                if (is_hand) {
                    Toast.makeText(activity, "该类型错误暂不支持自动修改，请手动修改", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            String start = txt.substring(0, txtCheckItem.getPos()[0]);
            String end = txt.substring(txtCheckItem.getPos()[0] + txtCheckItem.getOldCopy().length(), txt.length());

            // Offsets of the other errors are not shifted here; getTxtCheckItemPos re-finds them
            // when they are next used.
            String txt_all = start + txtCheckItem.getNewWord() + end;

            // The item keeps the new text; removeSingleError copies the editor into it again before
            // its initData rebuilds the editor from the stored content.
            map.get(currentId).setContent(txt_all);

            edit_text.setText(txt_all);


            removeSingleError(id);

            // pos[1] is the end of the old word, so with a longer or shorter newWord the cursor
            // lands at the old offset, or at the end of a text that became shorter than that.
            edit_text.setSelection(Math.min(txtCheckItem.getPos()[1], edit_text.length()));


        } catch (Throwable e) {
            Toast.makeText(activity, "原文本已做修改，请重新检测", Toast.LENGTH_SHORT).show();
        }
    }

    private void initListImage() {
        // Rebuilt from scratch each time so the highlight bar follows currentId; every image file
        // is decoded again on each rebuild.
        img_list.removeAllViews();
        for (SaveContentItem item : saveContentItems) {
            LinearLayout linearLayout = new LinearLayout(activity);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SmartUtil.dp2px(60), SmartUtil.dp2px(60));


            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setTag(item.getId());

            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(SmartUtil.dp2px(60), SmartUtil.dp2px(50));
            imageParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imageParams);
            imageView.setPadding(SmartUtil.dp2px(2), SmartUtil.dp2px(2), SmartUtil.dp2px(2), SmartUtil.dp2px(2));


            Bitmap bitmap = BitmapFactory.decodeFile(item.getPath());

            // Scales the bitmap to the 60x50 dp box in pixels, cropping from the centre to fill
            // it.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, SmartUtil.dp2px(60), SmartUtil.dp2px(50));

            imageView.setImageBitmap(bitmap);

            View view = new View(activity);
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(SmartUtil.dp2px(40), SmartUtil.dp2px(3));
            barParams.gravity = Gravity.CENTER;
            view.setLayoutParams(barParams);
            barParams.topMargin = SmartUtil.dp2px(2);


            linearLayout.addView(imageView);

            // The coloured bar is added only under the current image.
            if (currentId.equals(item.getId())) {
                view.setBackgroundColor(Color.parseColor("#38b6ff"));
                linearLayout.addView(view);
            }
            img_list.addView(linearLayout);

            linearLayout.setTag(item.getId());


            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Text typed for the previous image stays only in what was already written to
                    // its item; initData below shows the new item's stored text.
                    currentId = view.getTag().toString();

                    SaveContentItem saveContentItem = map.get(currentId);

                    // An unchecked image starts a check in the background while initData draws it
                    // at once without marks.
                    if (saveContentItem.getCheckContents() == null) {
                        check(saveContentItem.getContent());
                    }

                    initData();
                    // Rebuilt so the bar moves under the newly chosen image.
                    initListImage();
                }
            });

        }
    }

    /**
     * Blue text and the active icon when true, black text and the plain icon when false. onCreate
     * and the check button set it active; copy and export set it inactive.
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
