// Stand-in for com.c.a.a.c of the APK channel reader (outside code under short names, not served):
// a plain replacement written for this project. Holds the channel (a); the APK's other key/value
// pairs are not read by the app.
package com.c.a.a;

import java.util.Map;

public final class c {
    public final String a;

    public c(String channel, Map<String, String> extras) {
        a = channel;
    }
}
