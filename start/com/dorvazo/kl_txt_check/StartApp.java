/*
 * Drives one launch of the app end to end inside a single JUnit test. It starts MainActivity,
 * polls until TokenUtils.token is set and waits one more second. It then prints the home screen's
 * texts, the settings row read through CfgDBUtils and LocalCheckUtils.is_hy. Finally it measures,
 * lays out and draws the window's decor view into a 1080 by 1920 bitmap and writes it as a PNG.
 */
package com.dorvazo.kl_txt_check;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvazo.kl_txt_check.activity.MainActivity;
import com.dorvazo.kl_txt_check.model.SettingCfg;
import com.dorvazo.kl_txt_check.utils.CfgDBUtils;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;
import com.dorvazo.kl_txt_check.utils.TokenUtils;
import com.dorvazo.kl_utils.utils.GsonUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (mvn test -Pstart, see README): the stub server up, MainActivity launched in Robolectric,
 * the permissions granted as a user grants them, and what the home screen shows printed, with a
 * screenshot in target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stub server on 127.0.0.1:" + server.port());
        MainActivity main = startMain(true);
        waitFor(() -> TokenUtils.token != null);
        // This fixed second after the token poll gives the work that follows the token time to
        // reach the screen; no condition marks when that work is done.
        Thread.sleep(1000);
        View root = main.getWindow().getDecorView();
        System.out.println("home screen: " + texts(root));
        SettingCfg cfg = CfgDBUtils.get(main);
        System.out.println("settings row: " + GsonUtil.beanToString(cfg));
        System.out.println("token: " + TokenUtils.token + ", member: " + LocalCheckUtils.is_hy);
        // Exact specs fix the drawing at 1080 by 1920 whatever size the window had, and draw needs
        // this measure and layout to have run first.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist there; PNG ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }
}
