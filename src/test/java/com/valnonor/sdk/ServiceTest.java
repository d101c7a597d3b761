/*
 * Starts the SDK service by hand with preset static state and checks what it does: report the
 * player, prompt for a real name, or run the play-time guard. Results are read from the static
 * fields the service writes and from the latest dialog and toast that Robolectric recorded.
 */
package com.valnonor.sdk;

import android.app.Dialog;

import com.valnonor.sdk.ui.WaitDialog;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.IdentifyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the service starts: report (job 3), the real-name prompt (job 2) and the play-time guard (job 4). */
public class ServiceTest extends SdkTest {
    private static void startService() {
        // Runs onCreate, then onStartCommand once with flags 0 and start id 1.
        Robolectric.buildService(ValnonorSDKAppService.class).create().startCommand(0, 1);
    }

    @Test
    public void reportsThePlayerOnStart() throws Exception {
        player("player1");
        ValnonorSDKAppService.level = 1;
        startService();
        idleUntil(() -> ValnonorSDKAppService.reportResult != null);
        assertEquals(1, ValnonorSDKAppService.reportResult.code);
        // With level 1 already set, no real-name dialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
    }

    @Test
    public void realNamePromptSetsLevelFromTheServersCheck() throws Exception {
        player("player2");
        startService();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();

        fill(dialog, "identify_id", "110101199003071233");
        dialog.findViewById(MResource.getIdByName(game, "id", "identify_bind")).performClick();
        // The name is checked before any request is sent, so the toast appears at once.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());

        fill(dialog, "identify_name", "张三");
        // Stopping the server makes the bind request get no reply, which must leave the level
        // unchanged.
        stopStub();
        try {
            dialog.findViewById(MResource.getIdByName(game, "id", "identify_bind")).performClick();
            idleTasks(); // no reply: the level stays
            assertEquals(0, ValnonorSDKAppService.level);
        } finally {
            startStub();
        }
        // The dialog stays usable after a failure; retrying with the server back up sets the level
        // to 1.
        dialog.findViewById(MResource.getIdByName(game, "id", "identify_bind")).performClick();
        idleUntil(() -> ValnonorSDKAppService.level == 1);
    }

    @Test
    public void heartbeatRunsOnlyForMinorsInAModeAndStopsPastTimeout() throws Exception {
        ValnonorSDKAppService.level = 1;
        ValnonorSDKAppService.mode = 3;
        // Run directly with level 1 and mode 3, the guard must neither set running nor show a
        // toast.
        new HeartbeatRunnable(null).run();
        assertFalse(ValnonorSDKAppService.running);
        assertNull(ShadowToast.getTextOfLatestToast());

        player("player3");
        ValnonorSDKAppService.level = 2;
        ValnonorSDKAppService.mode = 1;
        // A timeout of 0 is already in the past, so the guard shows its wait dialog and a toast
        // whose text equals the service's now value.
        ValnonorSDKAppService.timeout = 0;
        startService();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WaitDialog);
        assertEquals("" + ValnonorSDKAppService.now, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
