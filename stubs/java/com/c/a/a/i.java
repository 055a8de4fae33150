// Stand-in for com.c.a.a.i of the APK channel reader (outside code under short names, not served):
// a plain replacement written for this project, with the one member ChannelUtil calls.
package com.c.a.a;

import android.content.Context;

public final class i {
    private i() {
    }

    /** The path of the installed APK. */
    public static String a(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
