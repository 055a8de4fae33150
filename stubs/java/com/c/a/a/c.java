// Stand-in for com.c.a.a.c of the APK channel reader (outside code under short names, not served):
// a plain replacement written for this project. Holds the channel (a) and the APK's other
// key/value pairs (b).
package com.c.a.a;

import java.util.Map;

public final class c {
    public final String a;
    public final Map<String, String> b;

    public c(String channel, Map<String, String> extras) {
        a = channel;
        b = extras;
    }
}
