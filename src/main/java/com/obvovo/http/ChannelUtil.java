/*
 * Resolves a distribution channel string and memoizes it at three levels: the static
 * cachedChannel, a preference stored through PrefsHelper, and the value read from the installed
 * APK. getChannel drives resolveChannel, which tries those sources in that order. A value taken
 * from the APK is written back to preferences, and "main" is the fallback when no source yields a
 * non-empty string. All state is static, so one resolved value serves the whole process.
 */
package com.obvovo.http;

import android.content.Context;
import android.text.TextUtils;

import com.obvovo.image.PrefsHelper;

import java.io.File;
import java.util.Map;

@SuppressWarnings({"unused", "SameParameterValue"})
public final class ChannelUtil {

    private static final String DEFAULT_CHANNEL = "main";

    // An empty string counts as already read, so the APK is parsed at most once per process even
    // when it has no channel.
    private static String apkChannel;
    private static String cachedChannel;

    // The string from com.c.a.a.i.a is used as a file path, and the map from com.c.a.a.d.a
    // supplies the "channel" entry. That entry is removed so the object built from it holds the
    // channel apart from the remaining entries. Any missing piece ends as "".
    private static String readApkChannel(Context context) {
        com.c.a.a.c apkInfo;
        String channel = "";
        String filePath = com.c.a.a.i.a(context.getApplicationContext());
        if (TextUtils.isEmpty(filePath)) {
            apkInfo = null;
        } else {
            File apk = new File(filePath);
            Map<String, String> header = com.c.a.a.d.a(apk);
            if (header == null) {
                apkInfo = null;
            } else {
                channel = header.get("channel");
                header.remove("channel");

                apkInfo = new com.c.a.a.c(channel, header);
            }
        }

        channel = apkInfo != null ? apkInfo.a : null;
        if (TextUtils.isEmpty(channel)) channel = "";

        return channel;
    }

    // A null context returns "main" without touching any cache. If nothing is found, cachedChannel
    // stays "", so the next call repeats the preference read but reuses apkChannel.
    private static String resolveChannel(Context context, String defChannel) {
        if (context == null) {
            return DEFAULT_CHANNEL;
        }

        if (!TextUtils.isEmpty(cachedChannel))
            return cachedChannel;

        cachedChannel = loadChannel(context);
        if (!TextUtils.isEmpty(cachedChannel))
            return cachedChannel;

        cachedChannel = readCachedApkChannel(context);
        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }

        return defChannel;
    }

    private static String readCachedApkChannel(Context context) {
        String channel;
        if (apkChannel != null) {
            channel = apkChannel;
        } else {
            channel = readApkChannel(context);
            apkChannel = channel;
        }

        return channel;
    }

    // Only the in-memory and stored values are reset. apkChannel survives, so the next resolve
    // writes the same APK value back into preferences.
    private static void clearChannel(Context context) {
        cachedChannel = null;

        saveChannel(context, "");
    }

    private static void saveChannel(Context context, String channel) {
        if (context == null) {
            return;
        }

        PrefsHelper.put(context, PrefsHelper.getChannelKey(), channel);
    }

    private static String loadChannel(Context context) {
        if (context == null) {
            return "";
        }

        String key = PrefsHelper.getChannelKey();

        // The cast assumes PrefsHelper yields a String for this key; the default passed is "".
        return (String) PrefsHelper.get(context, key, "");
    }

    public static String getChannel(Context context) {
        return resolveChannel(context, DEFAULT_CHANNEL);
    }
}
