/*
 * Collects a six-character activation code through one EditText whose characters are mirrored into
 * six box views, then posts the code to the server. Each text change goes through mTextWatcher,
 * which copies the newest character into its box and calls refresh. refresh marks the box for the
 * next character by setting its tag to true, and status turns the tags into selection, margins and
 * cleared text. Focus changes save and restore the marked box through mFocusIndex, and the
 * keyboard listener slides the content up while the keyboard shows.
 */
package com.obvovo.activity

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import androidx.core.view.ViewCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.lovesport.lc.DimenUtil
import com.obvovo.R
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.InputMethodUtils
import com.obvovo.image.JsonUtils
import okhttp3.FormBody
import okhttp3.Headers
import org.json.JSONObject

class ActivationCodeActivity : Activity(), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, InputMethodUtils.KeyboardListener.KeyboardStateListener {

    private lateinit var mEditText: EditText
    private lateinit var mContentLayout: View

    /**
     * Boxes in the order setViewDrawable added them, so a list index is a character position; each
     * view's tag holds a Boolean that is true only for the box taking the next character.
     */
    val mViewList: MutableList<View> = mutableListOf()
    /**
     * Index of the marked box, saved on focus loss so that regaining focus can mark it again.
     */
    private var mFocusIndex = 0

    /**
     * When the keyboard shows, this lifts the content so its top sits 40dp below its parent's top:
     * a top of 300px with 40dp at 120px gives translationY -180. When the keyboard hides, it
     * slides back.
     */
    override fun onAction(show: Boolean) {
        if (show) {
            ViewCompat.animate(mContentLayout)
                    .translationY((-(mContentLayout.top - DimenUtil.dpToPx(40))).toFloat())
                    .setDuration(200).start()
        } else {
            ViewCompat.animate(mContentLayout).translationY(0f).setDuration(200).start()
        }
    }

    /**
     * Typing "123" puts "3" in box 2, and refresh(2, 3) marks box 3. Deleting back to "12"
     * rewrites box 1 and marks box 2, and status then clears its old "3". Empty text marks box 0.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            s?.let {
                if (s.isNotEmpty()) {
                    val lastIndex = s.length - 1
                    val c = s[lastIndex]
                    val view = mViewList[lastIndex]
                    if (view is TextView) {
                        view.text = c.toString()
                    }
                    refresh(lastIndex, s.length)
                } else {
                    refresh(0, 0)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * With input, mFocusIndex - 1 is passed as the last filled index, so refresh marks mFocusIndex
     * itself; with no input, box 0 is marked. Focus loss saves and clears the mark, so status
     * deselects every box.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val inputCount = mEditText.text.toString().length
        if (hasFocus) {
            if (inputCount > 0) {
                refresh(mFocusIndex - 1, inputCount)
            } else {
                refresh(mFocusIndex, inputCount)
            }
            InputMethodUtils.showInputMethod(this, v)
        } else {
            mFocusIndex = resetFocusIndex()
            status(inputCount)
            InputMethodUtils.hideInputMethod(this, v)
        }
    }

    /**
     * Returns the marked index, or 0, clearing tags up to and including it; the cast fails on a
     * tag not yet set by refresh.
     */
    private fun resetFocusIndex(): Int {
        for ((index, view) in mViewList.withIndex()) {
            val isFocused = view.tag as Boolean
            view.tag = false
            if (isFocused) {
                return index
            }
        }
        return 0
    }

    override fun onClick(v: View?) {
        v?.let {
            if (v.id == R.id.confirm) {
                request()
            }
        }
    }

    /**
     * Sends nothing unless exactly six characters are entered. On result code 0 with data present,
     * the server's msg is shown and the activity closes. Otherwise the server message or "error"
     * appears and the activity stays open; a null parsed result shows nothing.
     */
    fun request() {
        val code = mEditText.text
        if (TextUtils.isEmpty(code) || code.length != 6) {
            return
        }
        val codeStr = code.toString()

        val responseHandler = object : JsonHttpResponseHandler() {
            override fun onSuccess(response: JSONObject?) {
                val result = JsonUtils.parseResult(response)
                if (result != null) {
                    if (result.code == 0) {
                        val data = JsonUtils.getData(response)
                        data?.let {
                            val msg = data.optString("msg")
                            Toast.makeText(this@ActivationCodeActivity, msg, Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    } else {
                        Toast.makeText(this@ActivationCodeActivity, result.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure() {
                Toast.makeText(this@ActivationCodeActivity, "error", Toast.LENGTH_SHORT).show()
            }
        }

        val params = HttpApi.getParams()
        val formBody = FormBody.Builder()
                .build()

        // The code is carried in a "code" header, while the form body is empty.
        val head = Headers.Builder()
                .add("code", codeStr)
                .build()

        HttpApi.post("/activate/code", params, formBody, head, responseHandler)
    }

    /**
     * Done submits the code and consumes the event; other actions return false.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            request()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation_code)

        // This call order fixes each box's index in mViewList.
        setViewDrawable(findViewById<View>(R.id.num0))
        setViewDrawable(findViewById<View>(R.id.num1))
        setViewDrawable(findViewById<View>(R.id.num2))
        setViewDrawable(findViewById<View>(R.id.num3))
        setViewDrawable(findViewById<View>(R.id.num4))
        setViewDrawable(findViewById<View>(R.id.num5))

        findViewById<View>(R.id.confirm).setOnClickListener(this)

        mContentLayout = findViewById(R.id.content_layout)
        InputMethodUtils.KeyboardListener(findViewById(R.id.root_layout), this)

        mEditText = findViewById(R.id.edit)
        mEditText.isLongClickable = false
        mEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        mEditText.setTextIsSelectable(false)
        mEditText.addTextChangedListener(mTextWatcher)
        mEditText.onFocusChangeListener = this
        mEditText.requestFocus()
        mEditText.setOnEditorActionListener(this)
        mEditText.postDelayed({ InputMethodUtils.showInputMethod(this@ActivationCodeActivity, mEditText) },300)

        // Tags every box, marking box 0, so that the Boolean casts in status and resetFocusIndex
        // succeed.
        refresh(0, 0)
    }

    /**
     * Selected boxes get the select drawable with a 2dp white stroke. The 7dp margins match the
     * unselected look in status, and the cast needs a FrameLayout parent.
     */
    private fun setViewDrawable(v: View) {
        mViewList.add(v)
        val normalDrawable = resources.getDrawable(R.drawable.input_activation_code_item_normal)
        val selectDrawable = resources.getDrawable(R.drawable.input_activation_code_item_select)
        if (selectDrawable is GradientDrawable) {
            selectDrawable.setStroke(DimenUtil.dpToPx(2), resources.getColor(R.color.color_FFFFFF))
        }
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selectDrawable)
        stateListDrawable.addState(intArrayOf(), normalDrawable)

        v.background = stateListDrawable
        val layoutParams = v.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(DimenUtil.dpToPx(7), DimenUtil.dpToPx(7), DimenUtil.dpToPx(7), DimenUtil.dpToPx(7))
        v.layoutParams = layoutParams
    }

    /**
     * The marked box gets zero margins, so it draws larger than the 7dp boxes, and it is emptied
     * once its index reaches maxIndex, the text length. Other boxes are emptied past maxIndex.
     * With six characters, box 5 keeps its text because 5 < 6.
     */
    private fun status(maxIndex: Int) {
        for ((index, view) in mViewList.withIndex()) {
            if (view.tag as Boolean) {
                view.isSelected = true
                val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                view.layoutParams = layoutParams
                if (index <= mViewList.size - 1 && index >= maxIndex) {
                    if (view is TextView) {
                        view.text = ""
                    }
                }
            } else {
                view.isSelected = false
                val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(DimenUtil.dpToPx(7), DimenUtil.dpToPx(7), DimenUtil.dpToPx(7), DimenUtil.dpToPx(7))
                view.layoutParams = layoutParams
                if (index > maxIndex) {
                    if (view is TextView) {
                        view.text = ""
                    }
                }
            }
        }
    }

    /**
     * Marks the box after lastIndex, or box 5 itself when lastIndex is 5. The loop skips that next
     * box so the final else does not unmark it, and maxIndex 0 marks only box 0.
     */
    private fun refresh(lastIndex: Int, maxIndex: Int) {
        for ((index, view) in mViewList.withIndex()) {
            if (maxIndex == 0) {
                view.tag = false
                mViewList[0].tag = true
                continue
            }

            if (index == lastIndex) {
                view.tag = false
                val next = index + 1
                if (next < mViewList.size) {
                    mViewList[next].tag = true
                } else {
                    mViewList[index].tag = true
                }
            } else if (lastIndex + 1 == index) {
                // skip next
            } else {
                view.tag = false
            }
        }

        status(maxIndex)
    }
}
