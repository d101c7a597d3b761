/*
 * A holder with no fields, whose nested ListsBean is also empty.
 */
package com.valnonor.sdk.domain;

public class GongLueResult {
    public static class ListsBean {
    }
}
