/*
 * Shows the purchase screen and runs a membership purchase from it. The buy button posts the
 * stored token, the app name and the device brand to a pay endpoint. It then hands the returned
 * order string to the Alipay PayTask on another thread and sends the result map to payHandler.
 * isSubmit blocks double taps: it is set on the first tap and cleared on every failure path and
 * after payV2 returns. On a "9000" resultStatus the handler sets LocalCheckUtils.is_hy to 1, opens
 * MyHyCodeActivity and closes this screen; any other status reports failure and lets the user try
 * again.
 */
package com.dorvazo.kl_txt_check.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.dorvazo.kl_txt_check.R;
import com.dorvazo.kl_txt_check.utils.DeviceUtils;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;
import com.dorvazo.kl_txt_check.utils.NetHelp;
import com.dorvazo.kl_txt_check.utils.StringUtils;
import com.dorvazo.kl_txt_check.utils.TokenUtils;
import com.dorvazo.kl_utils.utils.GsonUtil;
import com.dorvazo.kl_utils.utils.text.ResponseVo;

import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.FormBody;

public class BuyActivity extends AppCompatActivity {

    /**
     * True while a purchase request or payment is in progress; the click listener returns early
     * while it is set, so a second tap never starts a second order.
     */
    private boolean isSubmit = false;
    private ImageView toolbar;
    private Activity activity;
    private Handler payHandler;
    private PromptDialog promptDialog;

    private TextView pay_info2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy);
        activity = BuyActivity.this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Status bar styling is cosmetic, so any failure here is swallowed and the screen still
        // opens; the light status bar flag is only applied on API 23 (M) and above.
        try {
            DeviceUtils.setStatusBarFullTransparent(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().setStatusBarColor(getResources().getColor(R.color.fa));
                View decor = activity.getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Throwable throwable) {
        }

        promptDialog = new PromptDialog(activity);
        // Created on the main thread, so it handles the payment result there, where the UI can be
        // touched; the pay thread only posts the result map to it.
        payHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // msg.obj is the map payV2 returned; a message without one throws here and is
                    // silently dropped by the catch.
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // Only resultStatus "9000" takes the success branch; any other value,
                    // including a missing key, is treated as a failed payment.
                    if ("9000".equals(result.get("resultStatus"))) {
                        //支付成功
                        LocalCheckUtils.is_hy=1;
                        Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(activity, MyHyCodeActivity.class);
                        startActivityForResult(intent,1);
                        finish();

                    } else {
                        //支付失败
                        isSubmit = false;
                        promptDialog.dismiss();
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable throwable) {

                }
            }
        };



        pay_info2=findViewById(R.id.pay_info2);
        // Draws pay_info2's text with a strike-through line.
        pay_info2.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);


        toolbar = findViewById(R.id.ivNavigateBefore);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ljgm_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSubmit) {
                    return;
                }
                isSubmit = true;

                // A blank token stops the purchase before any network call, and isSubmit is reset
                // so the user can tap again.
                if (StringUtils.isBlank(TokenUtils.token)) {
                    isSubmit = false;
                    Toast.makeText(activity, "非法购买", Toast.LENGTH_SHORT).show();
                    return;
                }

                promptDialog.showLoading("请稍后...");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Prepares a Looper on this worker thread so the Toast calls made from
                            // it have one; Looper.loop() at the end keeps it running.
                            Looper.prepare();
                            FormBody requestBody = new FormBody.Builder()
                                    .add("token", TokenUtils.token)
                                    .add("appName", "txt_check")
                                    .add("deviceFlag", DeviceUtils.getDeviceBrand())
                                    .build();
                            String results = NetHelp.post("http://pay-api.example:8001/pay/amount/buy-huiyuan", requestBody);
                            ResponseVo vo = GsonUtil.stringToBean(results, ResponseVo.class);

                            // A code of -1 shows the server's msg and releases the dialog and the
                            // lock without starting payment.
                            if (vo.getCode() == -1) {
                                Toast.makeText(activity, vo.getMsg(), Toast.LENGTH_SHORT).show();
                                promptDialog.dismiss();
                                isSubmit = false;
                                return;
                            }

                            // The response data is the order string, passed unchanged to payV2.
                            final String data=(String) vo.getData();
                            // payV2 blocks until the payment flow ends, so it runs on its own
                            // thread and reports back only through payHandler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    //构造PayTask 对象
                                    PayTask alipay = new PayTask(BuyActivity.this);
                                    //调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(data, true);

                                    Message msg = new Message();
                                    msg.what = 900;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);

                                    // Cleared after the result is sent, whatever it is; the
                                    // handler clears it again on failure.
                                    isSubmit = false;
                                    promptDialog.dismiss();
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            Looper.loop();
                        } catch (Throwable throwable) {
                            promptDialog.dismiss();
                            isSubmit = false;
                        }
                    }
                }).start();
            }
        });
    }


}
