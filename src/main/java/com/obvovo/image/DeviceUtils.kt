/*
 * Builds a per-device identifier: a telephony device ID, or the secure ANDROID_ID when that is
 * empty, joined with the MAC addresses of the eth0 and wlan0 interfaces, then MD5-hashed into
 * lowercase hex. getMid drives the chain and caches the hash, while getDeviceId caches its own
 * non-empty result separately. Lookups that throw are swallowed, so a missing piece just adds an
 * empty string to the hashed input.
 */
package com.obvovo.image

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.obvovo.MyApp
import java.net.NetworkInterface
import java.security.NoSuchAlgorithmException
import kotlin.experimental.and

object DeviceUtils {

    private var mDeviceId: String = ""
    private var mMid: String = ""


    @JvmStatic
    fun getMid(): String {
        // The cached hash lasts for the life of the process; it is empty only if hashing failed,
        // in which case the whole chain runs again on the next call.
        if (!TextUtils.isEmpty(mMid)) {
            return mMid
        }
        mMid = string2md5(getDeviceId() + getLocalEthernetMacAddress())
        return mMid
    }

    private fun getDeviceId(): String {
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId
        }
        try {
            val tm = MyApp.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // A failing call or a null result (which throws when stored in the non-null String)
            // lands in the catch and leaves mDeviceId empty, so the ANDROID_ID fallback below
            // runs.
            mDeviceId = tm.deviceId
        } catch (ex: Exception) {

        }

        if (TextUtils.isEmpty(mDeviceId)) {
            try {
                mDeviceId = Settings.Secure.getString(MyApp.getContext().contentResolver, Settings.Secure.ANDROID_ID)
            } catch (ex: Exception) {
            }

        }

        return mDeviceId
    }

    /**
     * 获取设备HardwareAddress地址
     *
     * @return 以太网地址+Wife地址
     */
    private fun getLocalEthernetMacAddress(): String {

        var ethernetMac: String = ""
        var wifiMac: String = ""
        try {
            val list = NetworkInterface.getNetworkInterfaces()
            while (list.hasMoreElements()) {
                val netWork = list.nextElement()
                val displayName = netWork.displayName
                if (displayName == null) {
                    continue
                }
                // Only interfaces named exactly eth0 and wlan0 count; if a name repeats, the last
                // match wins, and the result is always the Ethernet part followed by the Wi-Fi
                // part.
                if (displayName == "eth0") {
                    val hardwareAddress = netWork.hardwareAddress
                    // A null hardware address throws here, and the outer catch ends the scan,
                    // keeping whatever MACs were already found.
                    ethernetMac = convertToMac(hardwareAddress!!)
                    ethernetMac = if (ethernetMac.startsWith("0:")) "0$ethernetMac" else ethernetMac

                } else if (displayName == "wlan0") {
                    val hardwareAddress = netWork.hardwareAddress
                    wifiMac = convertToMac(hardwareAddress!!)
                    wifiMac = if (wifiMac.startsWith("0:")) "0$wifiMac" else wifiMac

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ethernetMac + wifiMac

    }

    /**
     * 将HardwareAddress字节数据转为十六进制MAC地址
     */
    private fun convertToMac(bytes: ByteArray): String {
        val sb = StringBuilder()

        for (i in bytes.indices) {
            val b = bytes[i]
            // Each byte becomes two hex digits: 10 gives "0" + "a" = "0a", 63 gives "3f", and -86
            // gives -86 + 256 = 170, so "aa" rather than the "ffffffaa" a negative int would
            // print.
            if (b < 0 || b > 15) {
                if (b > 15) {
                    sb.append(Integer.toHexString(b.toInt()))
                } else {
                    sb.append(Integer.toHexString(b + 256))
                }
            } else {
                sb.append("0")
                sb.append(Integer.toHexString(b.toInt()))
            }
            // Colons go only between bytes, so six bytes give a string like "0a:3f:aa:00:11:22".
            if (i != bytes.size - 1) {
                sb.append(":")
            }
        }
        return sb.toString()
    }

    private fun string2md5(string: String): String {
        try {
            // Create MD5 Hash
            val digest = java.security.MessageDigest
                    .getInstance("MD5")
            digest.update(string.toByteArray())
            val messageDigest = digest.digest()
            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Formatter prints a negative Byte with %x as its unsigned value, so each of the
                // 16 digest bytes yields two lowercase hex digits and the result is 32 characters.
                hexString.append(String.format("%02x", aMessageDigest and 0xFF.toByte()))
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
        }

        // Reached only when MD5 is unavailable; getMid then caches an empty value and retries on
        // its next call.
        return ""

    }
}
