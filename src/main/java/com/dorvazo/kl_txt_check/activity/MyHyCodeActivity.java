/*
 * Shows the user's membership code. On creation it styles the status bar and wires two buttons: a
 * buy button that opens BuyActivity and closes this screen, and an enter-code button that opens
 * InputHyCodeActivity. It then fetches the code on a background thread that has its own Looper for
 * toasts and posts view changes back through runOnUiThread. A null data payload reveals the
 * not-a-member panel, and a map payload reveals the code panel with the code and the remaining
 * device count.
 */
package com.dorvazo.kl_txt_check.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvazo.kl_txt_check.R;
import com.dorvazo.kl_txt_check.utils.DeviceUtils;
import com.dorvazo.kl_txt_check.utils.LooperUtils;
import com.dorvazo.kl_txt_check.utils.NetHelp;
import com.dorvazo.kl_txt_check.utils.StringUtils;
import com.dorvazo.kl_txt_check.utils.TokenUtils;
import com.dorvazo.kl_utils.utils.GsonUtil;
import com.dorvazo.kl_utils.utils.text.ResponseVo;

import java.util.HashMap;
import java.util.Map;

public class MyHyCodeActivity extends AppCompatActivity {

    private Activity activity;
    private LinearLayout not_hy_div;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_hy_code);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        activity = this;
        not_hy_div=findViewById(R.id.not_hy_div);
        // Styling errors are swallowed so the screen still opens on devices where these window
        // calls fail.
        try {
            DeviceUtils.setStatusBarFullTransparent(activity);
            // The light status-bar flag needs API 23, so dark icons on the fa colour are only set
            // from that level on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().setStatusBarColor(getResources().getColor(R.color.fa));
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }catch (Throwable throwable){}
        findViewById(R.id.ljgm_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,BuyActivity.class);
                startActivityForResult(intent,1);
                // This screen closes once BuyActivity starts, while the enter-code screen opens on
                // top of it and leaves this one in place.
                finish();
            }
        });
        findViewById(R.id.srhym_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,InputHyCodeActivity.class);
                startActivityForResult(intent,1);
            }
        });
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Without a token no request is made; the thread shows the toast, arranges to quit
                // and runs its loop so the toast appears.
                if(StringUtils.isBlank(TokenUtils.token)){
                    Toast.makeText(activity,"非法操作",Toast.LENGTH_SHORT).show();
                    LooperUtils.quitAfterToasts();
                    Looper.loop();
                    return;
                }
                try {
                    Map<String,String> param=new HashMap<>(1);
                    param.put("token",TokenUtils.token);
                    ResponseVo responseVo = GsonUtil.stringToBean(NetHelp.get("http://api.example:8001/pay/amount/get-code",param),ResponseVo.class);
                    // On a -1 code the server message is shown, and the return still passes
                    // through the finally block below.
                    if(responseVo.getCode()==-1){
                        Toast.makeText(activity,responseVo.getMsg(),Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        if(responseVo.getData()==null){
                            Runnable runnable=new Runnable() {
                                @Override
                                public void run() {
                                    not_hy_div.setVisibility(View.VISIBLE);
                                }
                            };
                            runOnUiThread(runnable);
                        }else {
                            // The map carries "code" and "num" as strings; num is parsed inside
                            // the UI runnable, so a bad value fails there rather than in this try.
                            // For example, num "0" displays 1.
                            Map<String, Object> stringObjectMap = (Map<String, Object>) responseVo.getData();
                            Runnable runnable=new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.hy_div).setVisibility(View.VISIBLE);
                                    TextView hy_code=findViewById(R.id.hy_code);
                                    TextView sy=findViewById(R.id.sy);
                                    hy_code.setText((String)stringObjectMap.get("code")+"");
                                    // Remaining bindable devices: one device allowed minus the bound count
                                    sy.setText("剩余绑定设备："+(1-Integer.valueOf((String)stringObjectMap.get("num"))));
                                }
                            };
                            runOnUiThread(runnable);
                        }
                    }
                }catch (Throwable throwable){
                    // Request or parsing errors show the exception message as a toast.
                    Toast.makeText(activity,throwable.getMessage(),Toast.LENGTH_SHORT).show();
                }finally {
                    // The quit is arranged before Looper.loop because loop blocks this thread
                    // until its Looper quits.
                    LooperUtils.quitAfterToasts();
                    Looper.loop();
                }
            }
        });
        thread.start();
    }
}
