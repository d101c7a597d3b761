/*
 * A server reply {"a": code, "b": message, "c": payload}: code and data are a and b, the rest are
 * the payload fields that the calls read (discount; nrz, mode and the minutes left after login).
 */
package com.valnonor.sdk.domain;

public class ResultCode {
    public int code;
    public String data;
    public double discount;
    public String nrz;
    public int mode;
    public int time;
}
