package com.zenbevio.lifecycle;

import android.content.Context;

/**
 * Its init ignores the given context and changes no state.
 */
public class ExitHelper {
    /**
     * Does nothing.
     *
     * @param context an application context
     */
    public static void init(Context context) {

    }
}
