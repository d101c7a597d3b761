/*
 * Covers the login screen's failure paths and auto-login with a saved account, each run against
 * the server that SdkTest starts.
 */
package com.valnonor.sdk;

import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.SdkApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTest {
    @Test
    public void emptyFieldOrWrongPasswordLogsNobodyIn() throws Exception {
        // An empty password is rejected by the screen itself, so the toast is checked at once with
        // no waiting.
        LoginActivity screen = loginOnScreen("player1", "", null);
        assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());

        loginOnScreen("player1", "wrong", null);
        idleUntil(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ValnonorSDKAppService.logined);
        // A failed login must not start the service.
        assertNull(shadowOf(screen).getNextStartedService());
    }

    @Test
    public void autoLoginUsesTheSavedAccountUntilTheCacheIsCleared() throws Exception {
        loginOnScreen("player1", "123456", null);
        idleUntil(() -> ValnonorSDKAppService.logined);
        // Clearing the flag by hand lets the test see the following auto-login by the flag turning
        // true again.
        ValnonorSDKAppService.logined = false;

        sdk.showLogin(game, true, null);
        // With auto-login and a saved account, no login Activity is started.
        assertNull(shadowOf(game).getNextStartedActivity());
        idleUntil(() -> ValnonorSDKAppService.logined);

        // Job 7: clear cache forgets the account, so auto-login shows the screen again.
        sdk.clearCache();
        // The cache is cleared asynchronously, so the test waits until the saved account is gone
        // before trying auto-login again.
        idleUntil(() -> SdkApiClient.getInstance(game).getSavedAccount() == null);
        sdk.showLogin(game, true, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
