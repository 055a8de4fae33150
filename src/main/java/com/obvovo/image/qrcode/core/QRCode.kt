/*
 * Builds a QR code bitmap in chained style: from starts with the text, the with methods store
 * size, logo and encoder hints, and bitmap encodes with all of them. Setting the same hint type
 * twice keeps the last value.
 */
package com.obvovo.image.qrcode.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 二维码生成（zxing）：黑码白底，logo画在中间
 */
class QRCode private constructor(private val text: String) {
    /**
     * Both stay 0 unless withSize is called.
     */
    private var width = 0
    private var height = 0
    private var logo: Bitmap? = null
    private val hints = HashMap<EncodeHintType, Any>()

    fun withSize(width: Int, height: Int): QRCode {
        this.width = width
        this.height = height
        return this
    }

    fun withCharset(charset: String): QRCode = withHint(EncodeHintType.CHARACTER_SET, charset)

    fun withLogo(logo: Bitmap?): QRCode {
        this.logo = logo
        return this
    }

    fun withErrorCorrection(level: ErrorCorrectionLevel): QRCode = withHint(EncodeHintType.ERROR_CORRECTION, level)

    fun withHint(type: EncodeHintType, value: Any): QRCode {
        hints[type] = value
        return this
    }

    fun bitmap(): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
        // Dimensions come from the matrix, which the encoder may make larger than requested.
        val w = matrix.width
        val h = matrix.height
        // Row-major fill: with w = 200, index 401 is column 1 of row 2.
        val pixels = IntArray(w * h) { if (matrix.get(it % w, it / w)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        val logo = logo
        if (logo != null) {
            // 1/5 of the size, within what error correction can restore
            val logoW = w / 5
            val logoH = h / 5
            // Centered box of a fifth of each side, with the logo scaled into it: for w = 300,
            // logoW is 60 and the logo spans 120 to 180.
            Canvas(bitmap).drawBitmap(logo, null, Rect((w - logoW) / 2, (h - logoH) / 2, (w + logoW) / 2, (h + logoH) / 2), null)
        }
        return bitmap
    }

    companion object {
        @JvmStatic
        fun from(text: String): QRCode = QRCode(text)
    }
}
