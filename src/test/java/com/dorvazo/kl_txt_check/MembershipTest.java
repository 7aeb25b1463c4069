/*
 * Covers membership: the "my code" screen shows either a panel for non-members or the member's
 * code, buying reports failure with a token and refuses without one, and binding a code makes the
 * device a member. Everything goes through the test server held by the base class, keyed by
 * TokenUtils.token, so a test only changes what a screen shows by registering a member or a code
 * there first.
 */
package com.dorvazo.kl_txt_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvazo.kl_txt_check.activity.BuyActivity;
import com.dorvazo.kl_txt_check.activity.InputHyCodeActivity;
import com.dorvazo.kl_txt_check.activity.MainActivity;
import com.dorvazo.kl_txt_check.activity.MyHyCodeActivity;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;
import com.dorvazo.kl_txt_check.utils.TokenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MembershipTest extends AppTestBase {

    /**
     * Reaches the "my code" screen the way a user does, from the settings tab through the hum
     * button.
     */
    static MyHyCodeActivity openMyCode() {
        MainActivity main = SettingsTest.openSettings();
        click(main, R.id.hum);
        return next(main, MyHyCodeActivity.class);
    }

    @Test
    public void myCodeShowsTheNotMemberPanelOrTheMembersCode() {
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        MyHyCodeActivity mine = openMyCode();
        waitFor(() -> mine.findViewById(R.id.not_hy_div).getVisibility() == View.VISIBLE);
        click(mine, R.id.srhym_but);
        assertEquals(InputHyCodeActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        click(mine, R.id.ljgm_but);
        assertEquals(BuyActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // Registering this device's token with a code turns a freshly opened screen into the
        // member view; the screen already open is not reused.
        server.registerMember(TokenUtils.token, "VIP001");
        MyHyCodeActivity member = openMyCode();
        waitFor(() -> member.findViewById(R.id.hy_div).getVisibility() == View.VISIBLE);
        assertEquals("VIP001", ((TextView) member.findViewById(R.id.hy_code)).getText().toString());
        assertEquals("剩余绑定设备：0", ((TextView) member.findViewById(R.id.sy)).getText().toString());
        waitForWorkersToEnd(MyHyCodeActivity.class, before);
    }

    @Test
    public void buyingAnswersUnpaidAndNeedsAToken() {
        startMain(true);
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        click(buy, R.id.ljgm_but);
        waitForToast("支付失败");
        assertEquals(0, LocalCheckUtils.is_hy.intValue());
        click(buy, R.id.ivNavigateBefore);
        assertTrue(buy.isFinishing());

        // With no token, a new purchase screen answers with a different toast.
        TokenUtils.token = null;
        BuyActivity illegal = Robolectric.buildActivity(BuyActivity.class).setup().get();
        click(illegal, R.id.ljgm_but);
        waitForToast("非法购买");
    }

    @Test
    public void bindingACodeMakesThisDeviceAMember() {
        MainActivity main = startMain(true);
        InputHyCodeActivity bind = Robolectric.buildActivity(InputHyCodeActivity.class).setup().get();
        click(bind, R.id.bd);
        waitForToast("请输入会员码");
        ((EditText) bind.findViewById(R.id.hum)).setText("NOPE");
        click(bind, R.id.bd);
        waitForToast("会员码不存在");

        server.registerCode("FREE01");
        ((EditText) bind.findViewById(R.id.hum)).setText("FREE01");
        click(bind, R.id.bd);
        waitForToast("绑定成功");
        MainActivity.initHy(main);
        waitFor(() -> LocalCheckUtils.is_hy == 1);
    }
}
