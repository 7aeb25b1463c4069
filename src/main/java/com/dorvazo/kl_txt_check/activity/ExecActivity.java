/*
 * Recognises text in a batch of cropped images and saves the results as one record. onCreate reads
 * the ImageSender list from the IMAGE_SENDER extra and TYPE from the TYPE extra. It shows
 * thumbnails in a wrapping grid, opens a progress dialog and starts three jobs. compress() fills
 * each item's compressPath in the background. execImg() runs OCR on one item at a time as
 * compressed paths appear. refreshLoadingText() updates the done/total count every 100 ms. State
 * is shared through imageSenders: a null status means waiting, 2 means running and 1 means done.
 * When every item is done, gotoResult() stores the texts through DBUtils and opens
 * ImageResultActivity.
 */
package com.dorvazo.kl_txt_check.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.dorvazo.kl_txt_check.R;
import com.dorvazo.kl_txt_check.adapter.BaseRecyclerAdapter;
import com.dorvazo.kl_txt_check.adapter.SmartViewHolder;
import com.dorvazo.kl_txt_check.model.ImageSender;
import com.dorvazo.kl_txt_check.model.ListItemData;
import com.dorvazo.kl_txt_check.model.SaveContentItem;
import com.dorvazo.kl_txt_check.utils.DBUtils;
import com.dorvazo.kl_txt_check.utils.DeviceUtils;
import com.dorvazo.kl_txt_check.utils.LooperUtils;
import com.dorvazo.kl_utils.utils.GsonUtil;
import com.dorvazo.kl_utils.utils.ocr.OcrExec;
import com.mingle.widget.ShapeLoadingDialog;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.seek.biscuit.Biscuit;
import com.seek.biscuit.CompressException;
import com.seek.biscuit.CompressListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ExecActivity extends AppCompatActivity {

    /**
     * The shown branches handle "101" and "102"; the value picks the OCR mode and the type passed
     * to the result screen.
     */
    private String type;
    private ShapeLoadingDialog shapeLoadingDialog;
    /**
     * Shared by the compress callbacks, the OCR thread and the progress runnable; each item goes
     * from no status to 2 (running) to 1 (done), and setStatus keeps 1 final.
     */
    private List<ImageSender> imageSenders = new ArrayList<>();
    private Activity activity;
    private BaseRecyclerAdapter<ListItemData> adapter;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.exec_activity);
            activity = ExecActivity.this;
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            try {
                DeviceUtils.setStatusBarFullTransparent(activity);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().setStatusBarColor(getResources().getColor(R.color.fa));
                    View decor = activity.getWindow().getDecorView();
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } catch (Throwable throwable) {
            }

            handler = new Handler();
            // This list is the working set; initShowImg parses the same extra again into a
            // separate padded list, so its placeholder items never reach OCR.
            imageSenders = GsonUtil.stringToList(getIntent().getStringExtra("IMAGE_SENDER"), ImageSender.class);
            type = getIntent().getStringExtra("TYPE");
            initShowImg();
            shapeLoadingDialog = new ShapeLoadingDialog(this);
            // getOkCount() is 0 here, so with three images the first text ends in (0/3).
            shapeLoadingDialog.setLoadingText("努力识别中...(" + getOkCount() + "/" + imageSenders.size() + ")");
            shapeLoadingDialog.show();
            shapeLoadingDialog.setCanceledOnTouchOutside(false);
            refreshLoadingText();
            // compress and execImg run at the same time; execImg skips items whose compressPath is
            // still null and keeps looping until the callbacks set it.
            compress();
            execImg();
        } catch (Throwable e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshLoadingText() {
        // Reposts itself every 100 ms until all items are done, so the polling stops by itself;
        // with 3 images it draws 1/3, 2/3, then 3/3 and stops.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                shapeLoadingDialog.setLoadingText("努力识别中...(" + getOkCount() + "/" + imageSenders.size() + ")");
                if (getOkCount() < imageSenders.size()){
                    handler.postDelayed(this, 100);
                }
            }
        };
        handler.postDelayed(run, 100);
    }

    private void initShowImg() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        //设置主轴排列方式
        layoutManager.setFlexDirection(FlexDirection.ROW);
        //设置是否换行
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        //设置对齐方式
        layoutManager.setAlignItems(AlignItems.STRETCH);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(SmartUtil.dp2px(2.5f),SmartUtil.dp2px(2.5f),SmartUtil.dp2px(2.5f),SmartUtil.dp2px(2.5f));

        List<ImageSender> imgs = GsonUtil.stringToList(getIntent().getStringExtra("IMAGE_SENDER"), ImageSender.class);
        // Pads the grid to a multiple of four cells with empty ImageSenders: 6 images give 6 % 4 =
        // 2, so 4 - 2 = 2 blanks are added for 8 cells, while 8 images add none.
        int size = imgs.size() % 4;
        if (size != 0) {
            for (int i = 0; i < 4-size; i++) {
                imgs.add(new ImageSender());
            }
        }

        // 设置适配器
        recyclerView.setAdapter(new BaseRecyclerAdapter<ImageSender>(imgs, 0) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ImageSender model, int position) {
                // Placeholder items have no id, so only real images get a bitmap; a blank cell
                // still keeps its minimum size.
                if (model.getId() != null) {
                    // Every cell is an ImageView given id 1 in onCreateViewHolder, so this lookup
                    // returns the item view itself.
                    ImageView imageView = holder.itemView.findViewById(1);
                    Bitmap bitmap = BitmapFactory.decodeFile(model.getShowExecPath());
                    // Centre-crops the decoded file to a 250x250 thumbnail for display.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, 250, 250);
                    imageView.setImageBitmap(bitmap);
                }
                holder.itemView.setMinimumWidth(SmartUtil.dp2px(70));
            }


            @Override
            public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FlexboxLayoutManager.LayoutParams params = new FlexboxLayoutManager.LayoutParams(FlexboxLayoutManager.LayoutParams.WRAP_CONTENT, FlexboxLayoutManager.LayoutParams.WRAP_CONTENT);
                // A flex grow of 1 lets the cells in each wrapped row share the row's leftover
                // width.
                params.setFlexGrow(1.0f);

                params.bottomMargin=SmartUtil.dp2px(2.5f);
                params.topMargin=SmartUtil.dp2px(2.5f);
                params.leftMargin=SmartUtil.dp2px(2.5f);
                params.rightMargin=SmartUtil.dp2px(2.5f);
                ImageView itemView = new ImageView(parent.getContext());
                itemView.setId(1);
                itemView.setMinimumWidth(SmartUtil.dp2px(90));
                itemView.setMinimumHeight(SmartUtil.dp2px(90));
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                itemView.setLayoutParams(params);
                return new SmartViewHolder(itemView, mListener);
            }
        });
    }

    private void gotoResult() {
        shapeLoadingDialog.dismiss();
        // The record id joins the current time in milliseconds with a random UUID; the same id is
        // stored by DBUtils and passed as the "id" extra to the result screen.
        String id = System.currentTimeMillis() + UUID.randomUUID().toString();
        List<SaveContentItem> saveContentItems = new ArrayList<>();
        for (int i = 0; i <imageSenders.size(); i++) {
            ImageSender imageSender = imageSenders.get(i);
            SaveContentItem saveContentItem = new SaveContentItem();
            saveContentItem.setId(UUID.randomUUID().toString());
            saveContentItem.setContent(imageSender.getContent());
            saveContentItem.setPath(imageSender.getCutPath());
            saveContentItem.setCheckContents(imageSender.getTxtCheckItems());
            // The compressed copy is only needed for OCR, so it is deleted once its text is taken;
            // the saved item keeps the cut image path.
            File f = new File(imageSender.getCompressPath());
            if (f.exists()) {
                f.delete();
            }
            saveContentItems.add(saveContentItem);
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // All items are stored as one JSON string under this id, together with the type and a
        // yyyy-MM-dd HH:mm:ss timestamp.
        DBUtils.insert(this, id, type, formatter.format(date), GsonUtil.beanToString(saveContentItems));

        // Only types 101 and 102 open the result screen; any other type saves the record but
        // leaves this screen open.
        if (type.equals("101")) {
            Intent intent = new Intent(this, ImageResultActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "101");
            startActivityForResult(intent, 100);
            finish();
        }
        if (type.equals("102")) {
            Intent intent = new Intent(this, ImageResultActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "102");
            startActivityForResult(intent, 100);
            finish();
        }
    }

    public void execImg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepared so the Toasts raised from this thread have a Looper.
                Looper.prepare();
                // on an error the whole pass is retried
                while (true) {
                    try {
                        // Busy-polls until every item is done. An item is eligible once it has a
                        // compressPath and is not yet done. The anyMatch check lets only one item
                        // be at status 2 at a time, so OCR runs one image after another.
                        while (getOkCount() < imageSenders.size()) {
                            for (int i = 0; i < imageSenders.size(); i++) {
                                ImageSender imageSender = imageSenders.get(i);
                                if (imageSender.getCompressPath() != null && (imageSender.getStatus() == null || 1 != imageSender.getStatus())) {
                                    boolean anyMatch = imageSenders.stream().anyMatch(m -> m.getStatus() != null && 2 == m.getStatus());
                                    if (!anyMatch) {
                                        // Marked running before exec so the anyMatch check holds
                                        // back other items; exec always ends by marking the item
                                        // done, even when OCR fails.
                                        setStatus(imageSender.getId(), 2);
                                        exec(imageSender);
                                        try {
                                            Thread.sleep(100L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        // Reached only after getOkCount() equals the list size.
                        gotoResult();
                    } catch (Throwable e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    LooperUtils.quitAfterToasts();
                    Looper.loop();
                    return;
                }
            }
        }).start();
    }


    private void exec(ImageSender imageSender) throws Exception {

        try {
            // Mode "YS" is used for type 101 and "SX" for every other type.
            String content = OcrExec.exec(imageSender.getCompressPath(), type.equals("101") ? "YS" : "SX");
            imageSender.setContent(content);
            setStatus(imageSender.getId(), 1);
        } catch (Throwable e) {
            // Closing the dialog here does not stop the loop; the remaining items are still
            // processed.
            shapeLoadingDialog.dismiss();
            Toast.makeText(activity, "文字提取错误", Toast.LENGTH_SHORT).show();
            // done without text, so the loop goes on to the next image and the result
            setStatus(imageSender.getId(), 1);
        }
    }

    private void compress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ImageSender imageSender : imageSenders) {
                    // Each image is compressed asynchronously; onSuccess stores compressPath,
                    // which is what makes the item eligible in execImg.
                    Biscuit.with(activity)
                            .path(imageSender.getCutPath())
                            .originalName(false)
                            .listener(new CompressListener() {
                                @Override
                                public void onSuccess(String compressPath) {
                                    //压缩成功
                                    imageSender.setCompressPath(compressPath);
                                }

                                @Override
                                public void onError(CompressException e) {
                                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }).ignoreLessThan(100L).build().asyncCompress();
                }
            }
        }).start();
    }

    private int getOkCount() {
        // Counts items with status 1; both null and 2 count as not done.
        return (int) imageSenders.stream().filter(m -> m.getStatus() != null && 1 == m.getStatus()).count();
    }

    /**
     * Synchronized so status writes happen one at a time. Status 1 is final: once an item is done,
     * a later call such as setStatus(id, 2) leaves it at 1. Every item whose id matches is
     * updated.
     */
    private synchronized void setStatus(String id, int status) {
        for (ImageSender imageSender : imageSenders) {
            if (imageSender.getId().equals(id)) {
                if (imageSender.getStatus() != null && imageSender.getStatus() == 1) {
                    break;
                }
                imageSender.setStatus(status);
            }
        }
    }
}
