/*
 * Base class for the SDK tests. It starts a Python stub server as a child process, reusing it
 * while it is alive, and builds a fresh game Activity before each test. It also resets the SDK's
 * static state so one test cannot leak into the next. Asynchronous work is awaited by polling a
 * condition while draining the Robolectric main looper, and helpers find views by resource name
 * through MResource.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.UserInfo;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.FloatDetailed;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the stand-in server of stubs/ and plays a game's Activity that links the SDK in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * Shared by all test classes. startStub reuses it while it is alive, so the server starts once
     * per JVM unless a test stops it.
     */
    private static Process stub;
    protected Activity game;
    protected ValnonorSDKManager sdk;

    @BeforeClass
    public static void startStub() throws Exception {
        if (stub != null && stub.isAlive()) {
            return;
        }
        // Output goes to target/stub.log rather than to a pipe, so the child cannot block on an
        // unread pipe buffer.
        stub = new ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true)
                .redirectOutput(new File("target/stub.log")).start();
        // Destroys the server process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        // Polls port 18923 every 50 ms for up to 10 s. The first successful connection means the
        // server is listening; after the deadline, the last connection error is rethrown.
        for (long deadline = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            try (Socket ignored = new Socket("127.0.0.1", 18923)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline) throw e;
            }
        }
    }

    /**
     * Lets a test make the server give no reply. waitFor returns only after the process has ended,
     * and callers restart the server with startStub in a finally block.
     */
    protected static void stopStub() throws InterruptedException {
        stub.destroy();
        stub.waitFor();
    }

    @Before
    public void setUpGame() {
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        sdk = ValnonorSDKManager.getInstance(game);
        // Static fields survive between tests in one JVM, so each one is set to this test's
        // Activity or cleared here.
        ValnonorSDKManager.acontext = game;
        ValnonorSDKAppService.context = game;
        ValnonorSDKAppService.userInfo = null;
        ValnonorSDKAppService.logined = false;
        ValnonorSDKAppService.level = 0;
        ValnonorSDKAppService.reportResult = null;
        FloatDetailed.logoutlistener = null;
        ChargeActivity.listener = null;
    }

    @After
    public void tearDownGame() {
        // Clears the running flag and removes the float window, so no view stays attached for the
        // next test.
        ValnonorSDKAppService.running = false;
        FloatWindowManager.getInstance().dismissWindow();
    }

    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Checks the condition first, then drains the main looper and sleeps 5 ms, failing after
        // 10 s. Background threads get real time, while callbacks posted to the main looper run on
        // this thread.
        for (long deadline = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(5)) {
            shadowOf(getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) fail("timed out");
        }
    }

    /** Waits until the AsyncTasks started so far have run and their results reached the main thread. */
    protected static void idleTasks() throws Exception {
        final boolean[] done = {false};
        // The serial executor runs tasks in submission order, so this marker runs only after each
        // AsyncTask queued before it has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        idleUntil(() -> done[0]);
        // One more idle delivers the result that the last task before the marker posted to the
        // main thread.
        shadowOf(getMainLooper()).idle();
    }

    protected static void player(String username) {
        // Sets a user without logging in, which is enough for code that reads only the username.
        ValnonorSDKAppService.userInfo = new UserInfo();
        ValnonorSDKAppService.userInfo.username = username;
    }

    /** Opens the login screen through the manager and submits it. */
    protected LoginActivity loginOnScreen(String account, String password, OnLoginListener listener) {
        sdk.showLogin(game, false, listener);
        // Under Robolectric, showLogin only records the Intent, so the Activity is built here from
        // that Intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) view(screen, "login_account")).setText(account);
        ((EditText) view(screen, "login_password")).setText(password);
        view(screen, "login_button").performClick();
        return screen;
    }

    protected static void fill(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(MResource.getIdByName(dialog.getContext(), "id", id))).setText(text);
    }

    protected static View view(Activity activity, String id) {
        return activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    /**
     * Searches the views added through the shadowed window manager; null means the float window is
     * not shown.
     */
    protected FloatViewImpl floatView() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof FloatViewImpl) return (FloatViewImpl) v;
        }
        return null;
    }
}
