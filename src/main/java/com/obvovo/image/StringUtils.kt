/*
 * Computes the MD5 digest of a string and returns it as lowercase hex text, which is 32 characters
 * for any non-empty input. Empty input, or a missing MD5 provider, returns an empty string.
 */
package com.obvovo.image

import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object StringUtils {
    fun md5String(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        var md5Str = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(str.toByteArray())
            val messageDigest = digest.digest()
            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into "ff" instead of the
                // sign-extended "ffffffff". The loop below pads values under 16, so 10 becomes
                // "0a".
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }
            md5Str = hexString.toString()

        } catch (e: NoSuchAlgorithmException) {

        }

        return md5Str
    }
}
