/*
 * Builds the home screen, where six rows each launch a different way to bring text in: two image
 * pickers, a text-entry screen and three document pickers filtered by extension. onCreateView
 * inflates the layout, restyles the host activity's status bar and runs MainActivity.initHy while
 * LocalCheckUtils.is_hy is 0. initView then wires the click listeners. The pickers are started
 * from the host activity, so their results arrive there under request codes 101, 102 and 103. The
 * text-entry screen is started from the fragment with code 104.
 */
package com.dorvazo.kl_txt_check.ui.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dorvazo.kl_txt_check.R;
import com.dorvazo.kl_txt_check.activity.InputResultActivity;
import com.dorvazo.kl_txt_check.activity.MainActivity;
import com.dorvazo.kl_txt_check.other.GlideEngine;
import com.dorvazo.kl_txt_check.utils.CfgDBUtils;
import com.dorvazo.kl_txt_check.utils.DeviceUtils;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.tea.fileselectlibrary.FileSelector;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;

    private LinearLayout yswz;

    private LinearLayout txt_input;

    private LinearLayout file_word;

    private LinearLayout txt_file;

    private LinearLayout sxwz;

    private LinearLayout pdf_file;

    /**
     * One style instance with default values is shared by both image pickers rather than built on
     * each click.
     */
    private PictureWindowAnimationStyle mWindowAnimationStyle = new PictureWindowAnimationStyle();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        /* 设置状态栏透明 */
        try {
            // Styling is best effort. getActivity() may be null or a window call may fail, and any
            // Throwable is swallowed so the inflated root is still returned. Each fragment
            // rewrites the shared activity window here, so the last one created sets the bar;
            // passing 0 clears the light-status-bar flag that SettingFragment sets.
            DeviceUtils.setStatusBarFullTransparent(getActivity());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
            }
        } catch (Throwable e) {
            // 无需处理
        }
        // The static flag is checked on every view creation, so initHy runs again each time this
        // screen is rebuilt while is_hy stays 0.
        if(LocalCheckUtils.is_hy == 0){
            MainActivity.initHy(getActivity());
        }
        initView(root);
        return root;
    }

    /**
     * 初始化组件
     */
    private void initView(View root) {
        yswz = root.findViewById(R.id.yswz);
        txt_input = root.findViewById(R.id.txt_input);
        file_word = root.findViewById(R.id.file_word);
        txt_file = root.findViewById(R.id.txt_file);
        sxwz = root.findViewById(R.id.sxwz);
        pdf_file = root.findViewById(R.id.pdf_file);
        // 印刷文字
        yswz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click animation starts and the launch follows at once, without waiting for
                // the animation to end.
                v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.click_anim));
                // Opens the gallery for images only. Cropping is on unless the stored tpbcj value
                // is exactly "1": "1" skips cropping, while "0", any other string or null leaves
                // it on, since equals is called on the literal. Compression and rotation are off
                // and the picker is held in portrait.
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .isWeChatStyle(true)
                        .enableCrop(!"1".equals(CfgDBUtils.get(getActivity()).getTpbcj()))
                        .freeStyleCropEnabled(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .compress(false)
                        .selectionMode(9)
                        .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                        .isSingleDirectReturn(true)
                        .rotateEnabled(false)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置竖屏显示
                        .forResult(101);
            }
        });
        // 手写文字
        sxwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.click_anim));
                // Same picker setup and tpbcj crop rule as the row above, but request code 102
                // lets the result handler tell this row's images apart from code 101.
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .isWeChatStyle(true)
                        .enableCrop(!"1".equals(CfgDBUtils.get(getActivity()).getTpbcj()))
                        .freeStyleCropEnabled(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .compress(false)
                        .selectionMode(9)
                        .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                        .isSingleDirectReturn(true)
                        .rotateEnabled(false)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置竖屏显示
                        .forResult(102);
            }
        });
        // 文字输入
        txt_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.click_anim));
                // This screen is started through the fragment, so the framework routes the result
                // for code 104 back through this fragment and not only to the activity.
                Intent intent = new Intent(getActivity(), InputResultActivity.class);
                startActivityForResult(intent,104);
            }
        });
        // word文档
        file_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.click_anim));
                // Multi-select picker for doc and docx, with 9 passed as the maximum count and a
                // per-file cap of 5 * 1024 * 1024 = 5,242,880 bytes (5 MB).
                FileSelector.create(getActivity())
                        .isChooseFile(false)
                        .setMaxNum(9)
                        .setTitle("选择文档")
                        .setMutilyMode(true)
                        .setMaxFileSize(5 * 1024 * 1024)
                        .setFileFilter(new String[]{"doc","docx"})
                        .startForResult(103);
            }
        });
        // txt文档
        txt_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.click_anim));
                // Matches the Word row except that only txt passes the filter. It reuses code 103,
                // so the result alone does not show which document row was used.
                FileSelector.create(getActivity())
                        .isChooseFile(false)
                        .setMaxNum(9)
                        .setTitle("选择文档")
                        .setMutilyMode(true)
                        .setMaxFileSize(5 * 1024 * 1024)
                        .setFileFilter(new String[]{"txt"})
                        .startForResult(103);
            }
        });
        // pdf文档
        pdf_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.click_anim));
                // Same setup again, filtered to pdf and also returning under code 103.
                FileSelector.create(getActivity())
                        .isChooseFile(false)
                        .setMaxNum(9)
                        .setTitle("选择文档")
                        .setMutilyMode(true)
                        .setMaxFileSize(5 * 1024 * 1024)
                        .setFileFilter(new String[]{"pdf"})
                        .startForResult(103);
            }
        });
    }

}
