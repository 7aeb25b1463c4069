/*
 * Lets the user bind a membership code. On a button tap it reads the code field and, if it is not
 * blank, posts the code with the stored token to the binding endpoint on a worker thread. The
 * reply is parsed as a ResponseVo: code -1 shows the server's message and any other code shows a
 * success toast. The loading dialog is closed on every path, including exceptions.
 */
package com.dorvazo.kl_txt_check.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvazo.kl_txt_check.R;
import com.dorvazo.kl_txt_check.utils.DeviceUtils;
import com.dorvazo.kl_txt_check.utils.NetHelp;
import com.dorvazo.kl_txt_check.utils.StringUtils;
import com.dorvazo.kl_txt_check.utils.TokenUtils;
import com.dorvazo.kl_utils.utils.GsonUtil;
import com.dorvazo.kl_utils.utils.text.ResponseVo;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.FormBody;

public class InputHyCodeActivity extends AppCompatActivity {

    private Activity activity;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_hy_code);
        activity = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Status bar styling is best-effort: any Throwable here is ignored so the screen still
        // opens with default bars.
        try {
            DeviceUtils.setStatusBarFullTransparent(activity);
            // setStatusBarColor with the light-status-bar flag is applied only from API 23 (M),
            // where dark status icons are supported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().setStatusBarColor(getResources().getColor(R.color.fa));
                activity.getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Throwable e) {
        }
        promptDialog = new PromptDialog(activity);
        findViewById(R.id.bd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView humText = findViewById(R.id.hum);
                String huTxt = humText.getText().toString();
                // Blank input, including only whitespace if StringUtils.isBlank treats it so,
                // stops here with a toast and no request is sent.
                if (StringUtils.isBlank(huTxt)) {
                    Toast.makeText(activity, "请输入会员码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The post runs off the main thread. Looper.prepare gives this worker a message
                // queue so Toast and the dialog calls can be made from it, and Looper.loop keeps
                // the thread alive so those queued messages get processed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        try {
                            promptDialog.showLoading("请稍后...");
                            String result = NetHelp.post("http://server.example:8001/pay/amount/binding",
                                    new FormBody.Builder()
                                            .add("token", TokenUtils.token)
                                            .add("code", huTxt)
                                            .build());
                            ResponseVo<String> responseVo = GsonUtil.stringToBean(result, ResponseVo.class);
                            // Only -1 is treated as failure; every other code, whatever it means
                            // on the server, falls through to the success toast.
                            if (responseVo.getCode() == -1) {
                                promptDialog.dismiss();
                                Toast.makeText(activity, responseVo.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                            promptDialog.dismiss();
                        } catch (Throwable e) {
                            promptDialog.dismiss();
                        }
                        Looper.loop();
                    }
                }).start();
            }
        });
    }
}
