/*
 * ChargeActivity calls paySuccess on a reply code of 1, payFail otherwise.
 */
package com.valnonor.sdk.domain;

public interface OnPaymentListener {
    void paySuccess(String message);

    void payFail(String message);
}
