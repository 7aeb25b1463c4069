/*
 * Shows the settings screen: three persisted switches, plus rows that open MyHyCodeActivity, a
 * chat app and the mail client. A single SettingCfg field, read through CfgDBUtils, is mutated by
 * every switch listener. After each change the whole object is serialized to JSON with GsonUtil
 * and written back with CfgDBUtils.insert. Each switch can be toggled directly or by tapping its
 * surrounding row. initData runs last, after all listeners exist, and sets the switches from the
 * stored values.
 */
package com.dorvazo.kl_txt_check.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dorvazo.kl_txt_check.R;
import com.dorvazo.kl_txt_check.activity.MyHyCodeActivity;
import com.dorvazo.kl_txt_check.model.SettingCfg;
import com.dorvazo.kl_txt_check.utils.CfgDBUtils;
import com.dorvazo.kl_txt_check.utils.DeviceUtils;
import com.dorvazo.kl_utils.utils.GsonUtil;
import com.dorvazo.kl_txt_check.utils.PlatformUtil;

public class SettingFragment extends Fragment {

    private SettingViewModel settingViewModel;

    private RadioButton hlzywfh;

    private RadioButton bzdbc;

    private RadioButton tbbcj;

    private LinearLayout hym;

    private SettingCfg settingCfg;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingViewModel = ViewModelProviders.of(this).get(SettingViewModel.class);
        View root = inflater.inflate(R.layout.fragment_setting, container, false);
        /* 设置状态栏透明 */
        try {
            // Applies R.color.fa with the light-status-bar flag, which makes the bar icons dark.
            // Any failure, including a null activity, is swallowed so the root is still returned.
            DeviceUtils.setStatusBarFullTransparent(getActivity());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.fa));
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Throwable e) {
            // 无需处理
        }
        // 获取设置数据
        settingCfg = CfgDBUtils.get(getActivity());
        hlzywfh = root.findViewById(R.id.hlzywfh);
        bzdbc = root.findViewById(R.id.bzdbc);
        tbbcj = root.findViewById(R.id.tbbcj);
        // 会员码
        hym = root.findViewById(R.id.hum);
        hym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyHyCodeActivity.class);
                // Request code 1 marks results coming back from MyHyCodeActivity.
                startActivityForResult(intent,1);
            }
        });
        // Fires on direct taps and on every setChecked call that changes state, including those in
        // initData and in the row handler. It stores "1" for on and "0" for off.
        hlzywfh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingCfg.setHlzywfh(isChecked?"1":"0");
                CfgDBUtils.insert(getActivity(),GsonUtil.beanToString(settingCfg));
            }
        });
        // Tapping the row flips the switch. setChecked already triggers the listener above, so the
        // config is written twice with the same value: if the switch was on, the listener stores
        // "0" and this handler stores "0" again.
        root.findViewById(R.id.hlzywfh_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is_checked = hlzywfh.isChecked();
                hlzywfh.setChecked(!is_checked);
                settingCfg.setHlzywfh(is_checked?"0":"1");
                CfgDBUtils.insert(getActivity(),GsonUtil.beanToString(settingCfg));
            }
        });
        // Uses the same two-listener pattern as hlzywfh, writing the bzdbc field.
        bzdbc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingCfg.setBzdbc(isChecked?"1":"0");
                CfgDBUtils.insert(getActivity(),GsonUtil.beanToString(settingCfg));
            }
        });
        root.findViewById(R.id.bzdbc_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is_checked = bzdbc.isChecked();
                bzdbc.setChecked(!is_checked);
                settingCfg.setBzdbc(is_checked?"0":"1");
                CfgDBUtils.insert(getActivity(),GsonUtil.beanToString(settingCfg));
            }
        });
        // 图片不裁剪
        tbbcj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingCfg.setTpbcj(isChecked?"1":"0");
                CfgDBUtils.insert(getActivity(),GsonUtil.beanToString(settingCfg));
            }
        });
        root.findViewById(R.id.tbbcj_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is_checked = tbbcj.isChecked();
                tbbcj.setChecked(!is_checked);
                settingCfg.setTpbcj(is_checked?"0":"1");
                CfgDBUtils.insert(getActivity(),GsonUtil.beanToString(settingCfg));
            }
        });
        // 联系客服
        root.findViewById(R.id.ke_fu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is found by package name. If it is installed, a short toast shows and
                // the chat URI opens with ACTION_VIEW; otherwise a long toast asks the user to
                // install it.
                boolean isApkInstalled = PlatformUtil.isInstallApp(getActivity().getApplicationContext(), "com.tencent.mobileqq");
                if (isApkInstalled) {
                    Toast.makeText(getActivity(), "正在打开qq,请稍候...", Toast.LENGTH_SHORT).show();
                    String uri = "mqqwpa://im/chat?chat_type=wpa&uin=100000000";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "您需要安装QQ客户端!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // 邮箱发送
        root.findViewById(R.id.send_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI targets mail apps only. If no app handles it,
                // startActivity throws ActivityNotFoundException and the catch shows a toast
                // instead.
                try {
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:support@mail.example"));
                    startActivity(i);
                }catch (Throwable e){
                    Toast.makeText(getActivity(), "该系统暂不支持打开系统邮件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 初始化开关参数
        initData();
        return root;
    }

    /**
     * Clears all three switches, then turns on each one whose stored value is anything but "0", so
     * both "1" and an unexpected string show as on. The listeners are already attached, so each
     * state change here writes the config back: a stored "1" makes setChecked(true) fire and store
     * "1" again. Each getter must return non-null, because equals is called on the stored value.
     */
    private void initData() {
        settingCfg = CfgDBUtils.get(getActivity());
        hlzywfh.setChecked(false);
        bzdbc.setChecked(false);
        tbbcj.setChecked(false);
        if(!settingCfg.getHlzywfh().equals("0")){
            hlzywfh.setChecked(true);
        }
        if(!settingCfg.getBzdbc().equals("0")){
            bzdbc.setChecked(true);
        }
        if(!settingCfg.getTpbcj().equals("0")){
            tbbcj.setChecked(true);
        }
    }
}
