/*
 * Keeps one process-wide signed-in user, restored from two preference entries (a user JSON and a
 * token) when the manager is first built. New profile JSON is parsed into staging fields and
 * compared with the public fields. Only when it differs is it copied over and saved back. The
 * token is stored on its own, and clean wipes fields and both entries.
 */
package com.obvovo.user

import android.text.TextUtils
import com.obvovo.MyApp
import com.obvovo.image.PrefsHelper
import org.json.JSONObject

class UserManager {

    class User {
        var mUid: String = ""
        var mName: String = ""
        var mHeaderImg: String = ""
        var mToken: String = ""
        var mVipExpires: String = ""
        var mVip: Boolean = false

        var timeCount: String = ""
        var calorieCount: String = ""
        var finishCount: String = ""

        /**
         * Malformed stored JSON makes JSONObject throw here, and a stored profile lacking uid or
         * token is wiped at once.
         */
        init {
            mToken = PrefsHelper.getString(MyApp.getInstance(), PrefsHelper.tokenKey(), "") as String
            val userJson = PrefsHelper.getString(MyApp.getInstance(), PrefsHelper.userKey(), "") as String
            if (!TextUtils.isEmpty(userJson)) {
                parser(JSONObject(userJson))
                notifyInfo()
                if (!isValid()) {
                    clean()
                }
            }
        }

        // temp
        private var mTmpHeaderImg: String = mHeaderImg
        /**
         * These initializers run after the init block, so they take the values that notifyInfo
         * copied into the public fields there; a later parse of null then finds nothing changed.
         */
        private var mTmpName: String = mName
        private var mTmpVip: Boolean = mVip
        private var mTmpUid: String = mUid

        /**
         * optString gives "" for absent keys, and is_vip counts only when exactly 1 (2 gives
         * false). A null object leaves the staged values as they were.
         */
        private fun parser(jsonObject: JSONObject?) {
            if (jsonObject != null) {
                mTmpHeaderImg = jsonObject.optString("headimgurl")
                mTmpName = jsonObject.optString("nickname")
                mTmpVip = jsonObject.optInt("is_vip", 0) == 1
                mTmpUid = jsonObject.optString("uid")
            }
        }

        private fun isUnchanged(): Boolean {
            return mTmpHeaderImg == mHeaderImg
                    && mTmpName == mName
                    && mTmpVip == mVip
                    && mTmpUid == mUid
        }

        private fun notifyInfo() {
            mHeaderImg = mTmpHeaderImg
            mName = mTmpName
            mVip = mTmpVip
            mUid = mTmpUid
        }

        // Returns true when the parsed info differed from the current one and was stored
        fun parserToDiffToNotifyToSave(jsonObject: JSONObject?): Boolean {
            parser(jsonObject)
            // isUnchanged() is true when every parsed field equals the current one; then nothing is
            // saved and false is returned.
            if (isUnchanged()) {
                return false
            }
            notifyInfo()
            save()
            return true
        }

        /**
         * Writes the same four keys parser reads, so the entry restores at next start.
         */
        private fun save() {
            val json = JSONObject()
            json.put("headimgurl", mHeaderImg)
            json.put("nickname", mName)
            json.put("is_vip", if (mVip) 1 else 0)
            json.put("uid", mUid)
            PrefsHelper.putString(MyApp.getInstance(), PrefsHelper.userKey(), json.toString())
        }

        fun setToken(t: String) {
            mToken = t
            PrefsHelper.putString(MyApp.getInstance(), PrefsHelper.tokenKey(), mToken)
        }

        /**
         * Staging fields keep old values, so re-parsing the same JSON after this still counts as a
         * change.
         */
        fun clean() {
            mHeaderImg = ""
            mName = ""
            mToken = ""
            mUid = ""
            mVip = false
            PrefsHelper.putString(MyApp.getInstance(), PrefsHelper.userKey(), "")
            PrefsHelper.putString(MyApp.getInstance(), PrefsHelper.tokenKey(), "")
        }

        /**
         * Name and VIP flag play no part.
         */
        fun isValid(): Boolean {
            return !TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(mToken)
        }

        fun isLogin(): Boolean = isValid()

        var vip: Boolean
            get() = mVip
            set(value) { mVip = value }

        val isVip: Boolean
            get() = mVip
    }

    private var mUser: User = User()

    val user: User
        get() = mUser

    fun isLogin(): Boolean {
        return mUser.isValid()
    }

    companion object {
        /**
         * Built on first getInstance under a lock, which is when the preferences are read.
         */
        private val sharedInstance: UserManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserManager() }

        @JvmStatic
        fun getInstance(): UserManager = sharedInstance
    }
}
