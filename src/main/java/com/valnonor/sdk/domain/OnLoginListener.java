/*
 * Game callback kept by showLogin; LoginActivity.login calls loginSuccess on the main thread.
 */
package com.valnonor.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(UserInfo userInfo);
}
