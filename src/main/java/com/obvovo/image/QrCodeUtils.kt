/*
 * Renders a string as a QR-code bitmap off the main thread and shows it in an ImageView. setQRCode
 * starts a QrCodeTask, whose doInBackground builds the bitmap through the QRCode builder and whose
 * onPostExecute puts it on the view. Because execute is AsyncTask's, setQRCode must be called from
 * the main thread.
 */
package com.obvovo.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.lovesport.lc.DimenUtil
import android.os.AsyncTask
import com.obvovo.image.qrcode.core.QRCode

object QrCodeUtils {

    /**
     * 设置二维码->根据图片实际大小去设定二维码大小
     */
    @JvmStatic
    fun setQRCode(ctx: Context?, qrcodeView: ImageView, qrCodeUrl: String, w: Int, h: Int) {
        QrCodeTask(ctx, qrCodeUrl, w, h, qrcodeView).execute()
    }

    @SuppressLint("StaticFieldLeak")
    class QrCodeTask(ctx: Context?,
                     qrCodeUrl: String, width: Int,
                     height: Int,
                     imageView: ImageView) : AsyncTask<Void, Void, Bitmap>() {

        private val width: Int
        private val height: Int
        private val imageView: ImageView
        private val ctx: Context?
        private val qrCodeUrl: String
        /**
         * A value of 0 means no logo; generateBitmap decodes a non-zero resource ID only when a
         * context is present.
         */
        private val logo = 0

        init {
            this.ctx = ctx
            this.qrCodeUrl = qrCodeUrl
            this.width = width
            this.height = height
            this.imageView = imageView
        }

        override fun doInBackground(vararg params: Void?): Bitmap {
            return generateBitmap()
        }

        override fun onPostExecute(result: Bitmap?) {
            showResult(result)
        }

        private fun generateBitmap(): Bitmap {
            val bitmap: Bitmap?
            if (0 != logo && ctx != null) {
                bitmap = BitmapFactory.decodeResource(ctx.resources, logo)
            } else {
                bitmap = null
            }

            // The requested width and height pass through DimenUtil.scale before reaching the
            // builder, alongside a UTF-8 charset, error-correction level Q and a margin hint of 0.
            return QRCode.from(qrCodeUrl)
                    .withSize(DimenUtil.scale(width), DimenUtil.scale(height))
                    .withCharset("utf-8")
                    .withLogo(bitmap)
                    .withErrorCorrection(ErrorCorrectionLevel.Q)
                    .withHint(EncodeHintType.MARGIN, 0)
                    .bitmap()

        }

        private fun showResult(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            // The task keeps the ImageView and context until it finishes; a null result leaves
            // whatever image the view already shows.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            }
        }
    }

}
