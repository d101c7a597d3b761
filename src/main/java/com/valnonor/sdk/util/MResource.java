package com.valnonor.sdk.util;

import android.content.Context;

/** Looks a resource id up by type and name in the app that links the SDK in. */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
