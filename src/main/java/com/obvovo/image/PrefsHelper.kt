/*
 * Reads and writes one private preferences file and names the keys the app stores in it. The typed
 * get and put choose the SharedPreferences method from the runtime type of the value, so a key
 * must be read with a default of the type it was written with. Writes use apply, which returns
 * before the value reaches disk.
 */
package com.obvovo.image

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences的读写与各项存储的key
 */
object PrefsHelper {

    private const val PREFS_NAME = "obvovo_prefs"

    private fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context, key: String, defValue: String): String? =
            prefs(context).getString(key, defValue)

    @JvmStatic
    fun putString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    /**
     * 按默认值的类型读取
     */
    @JvmStatic
    fun get(context: Context, key: String, defValue: Any): Any? {
        val preferences = prefs(context)
        // For example, a default of 0 reads an Int and false reads a Boolean; any other type, such
        // as String or Double, is read as its toString text.
        return when (defValue) {
            is Int -> preferences.getInt(key, defValue)
            is Boolean -> preferences.getBoolean(key, defValue)
            is Long -> preferences.getLong(key, defValue)
            is Float -> preferences.getFloat(key, defValue)
            else -> preferences.getString(key, defValue.toString())
        }
    }

    /**
     * 按值的类型写入
     */
    @JvmStatic
    fun put(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        // Types other than Int, Boolean, Long and Float are stored as their toString text.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * 首页上次弹出升级页的日期
     */
    @JvmStatic
    fun getUpdateDateKey() = "update_date"

    /**
     * UpdateActivity.checkUpdate上次弹出升级页的日期
     */
    @JvmStatic
    fun getCheckDateKey() = "check_date"

    @JvmStatic
    fun tokenKey() = "token"

    @JvmStatic
    fun userKey() = "user"

    @JvmStatic
    fun getChannelKey() = "channel"
}
