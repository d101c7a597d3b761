/*
 * Runs one game session end to end against the local stub server. The login listener calls pay
 * itself, so a single login leads to the order screen, and the test then logs out. Every listener
 * callback appends to one shared StringBuilder. The test polls that text to learn when
 * asynchronous steps have finished, and asserts on it to check the order in which they ran.
 */
package com.valnonor.sdk;

import android.content.Intent;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.UserInfo;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The README's example: a game logs in, pays and logs out (jobs 1, 5 and 6). */
public class GameExampleTest extends SdkTest {
    /**
     * Collects callback output in call order. The final check expects the username and a semicolon
     * before the payment result, which shows pay ran from inside loginSuccess.
     */
    private final StringBuilder told = new StringBuilder();

    @Test
    public void gameLogsInPaysAndLogsOut() throws Exception {
        // The game's side, as in the README.
        final ValnonorSDKManager sdk = ValnonorSDKManager.getInstance(game);
        final OnPaymentListener payment = new OnPaymentListener() {
            @Override
            public void paySuccess(String message) {
                told.append("paid ").append(message);
            }

            @Override
            public void payFail(String message) {
                told.append("unpaid ").append(message);
            }
        };
        OnLoginListener login = new OnLoginListener() {
            @Override
            public void loginSuccess(UserInfo userInfo) {
                told.append(userInfo.username).append(';');
                // Because pay is called from the success callback, the order Activity is started
                // only after login completes. The amount 100 is shown as 80.00 on the charge
                // screen because the discount extra is 0.8.
                sdk.pay(game, "role-7", 100, "s1", "元宝", "100元宝", "order-1", payment);
            }
        };

        // Job 1: the player logs in on the screen.
        LoginActivity screen = loginOnScreen("player1", "123456", login);
        idleUntil(() -> ValnonorSDKAppService.logined);
        assertEquals("player1", ValnonorSDKAppService.userInfo.username);
        assertEquals(1, ValnonorSDKAppService.level);
        assertEquals(1, ValnonorSDKAppService.mode);
        // The play timeout must lie at least 89 minutes past now, which leaves slack for the time
        // between the service setting it and this check.
        assertTrue(ValnonorSDKAppService.timeout > System.currentTimeMillis() + 89 * 60000L);
        assertEquals(ValnonorSDKAppService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(floatView().isShown());

        // Job 5: the login listener paid; the order screen shows the stand-in's discount.
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent order = shadowOf(game).getNextStartedActivity();
        assertEquals(0.8, order.getDoubleExtra("discount", 0), 1e-9);
        assertEquals("role-7", order.getStringExtra("roleid"));
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, order).setup().get();
        // 100 at a discount of 0.8 gives 80, shown with two decimals.
        assertEquals("¥80.00", ((TextView) view(charge, "charge_money")).getText().toString());
        view(charge, "charge_pay").performClick();
        // Polling the appended text waits for payFail without depending on which thread delivers
        // it.
        idleUntil(() -> told.toString().contains("unpaid"));
        assertEquals("player1;unpaid 未支付", told.toString());
        assertEquals("未支付", ((TextView) view(charge, "charge_result")).getText().toString());

        // Job 6: log out.
        sdk.logout();
        idleUntil(() -> !ValnonorSDKAppService.logined);
        // Removing the float view and clearing the logged-in flag are observed separately, so the
        // test waits for each one.
        idleUntil(() -> floatView() == null);
        assertEquals(ValnonorSDKAppService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
    }
}
