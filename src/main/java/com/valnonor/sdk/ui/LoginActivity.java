/*
 * The login screen: account and password. login() is also the manager's auto-login with a saved
 * account; on success it fills ValnonorSDKAppService, starts it, shows the float view and tells the
 * game's OnLoginListener.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.UserInfo;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.SdkApiClient;

/**
 * Only the button handler lives on the screen; the network work is in the static login so
 * auto-login can run it without this screen.
 */
public class LoginActivity extends Activity {
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_login"));
        accountEdit = findViewById(MResource.getIdByName(this, "id", "login_account"));
        passwordEdit = findViewById(MResource.getIdByName(this, "id", "login_password"));
        findViewById(MResource.getIdByName(this, "id", "login_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is trimmed but the password is not, so spaces in a password are sent
                // as typed.
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // Either field empty stops here with a prompt and no request.
                if (account.equals("") || password.equals("")) {
                    Toast.makeText(LoginActivity.this, "请输入帐号和密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(LoginActivity.this, account, password);
                }
            }
        });
    }

    /**
     * activity is the context for the client, the service start and the listener lookup; on
     * auto-login it is the game's activity.
     */
    public static void login(final Activity activity, final String account, final String password) {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Background thread; null means no reply or an unreadable one.
                return SdkApiClient.getInstance(activity).login(account, password);
            }

            @Override
            protected void onPostExecute(ResultCode code) {
                // Anything but code 1 shows the server message, or a network-error text on null,
                // and leaves all login state untouched.
                if (code == null || code.code != 1) {
                    Toast.makeText(activity, code == null ? "网络错误" : code.data, Toast.LENGTH_LONG).show();
                    return;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.username = account;
                ValnonorSDKAppService.userInfo = userInfo;
                ValnonorSDKAppService.logined = true;
                // nrz arrives as a string and becomes the level that the service checks in
                // onStartCommand, so these fields must be set before startService below.
                ValnonorSDKAppService.level = Integer.valueOf(code.nrz);
                ValnonorSDKAppService.mode = code.mode;
                // time is minutes left; 90 adds 90 × 60000 = 5,400,000 ms to now, and the L keeps
                // the product a long.
                ValnonorSDKAppService.timeout = System.currentTimeMillis() + code.time * 60000L;
                activity.startService(new Intent(activity, ValnonorSDKAppService.class));
                // Uses the context the game first gave getInstance rather than this screen, so the
                // float view is not tied to the login screen.
                FloatWindowManager.getInstance().showWindow(ValnonorSDKManager.acontext);
                // getInstance returns the existing manager here, so the activity argument does not
                // change the kept context.
                OnLoginListener listener = ValnonorSDKManager.getInstance(activity).loginlist;
                if (listener != null) {
                    listener.loginSuccess(userInfo);
                }
                // On auto-login the activity is the game's and must stay open; only the login
                // screen closes itself.
                if (activity instanceof LoginActivity) {
                    activity.finish();
                }
            }
        }.execute();
    }
}
