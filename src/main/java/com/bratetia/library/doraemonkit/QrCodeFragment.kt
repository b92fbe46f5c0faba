/*
 * Its route builds an intent for DokitContainerActivity that names this fragment, and the
 * container creates the fragment with the intent's extras as arguments. The view then shows the
 * title argument and uses ZXing to render the qr_code argument into a 600 by 600 bitmap.
 */
package com.bratetia.library.doraemonkit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bratetia.library.router.annotation.FragmentAnno
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.module.base.constant.BundleKey
import com.bratetia.module.base.constant.PageKey
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 二维码界面: the title of "page_title" over a QR code of "qr_code".
 */
@FragmentAnno(PageKey.Dokit.FRAGMENT_QR_CODE)
class QrCodeFragment : Fragment(R.layout.dorameon_fragment_qr_code) {

    companion object {
        private const val SIZE = 600

        @RouterAnno(path = PageKey.Dokit.FRAGMENT_QR_CODE)
        fun buildRouteIntent(request: RouterRequest): Intent {
            return Intent(request.rawContext, DokitContainerActivity::class.java)
                .putExtra(BundleKey.TARGET_FRAGMENT, PageKey.Dokit.FRAGMENT_QR_CODE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_qr_code_title).text = ParameterSupport.getString(arguments, BundleKey.PAGE_TITLE)
        val content = ParameterSupport.getString(arguments, BundleKey.QR_CODE)
        // An absent or empty code leaves the image view untouched; the title was already set
        // before this check.
        if (content.isNullOrEmpty()) return
        // Requesting SIZE by SIZE makes QRCodeWriter scale the code and its margin to that size,
        // so the loop below reads one matrix cell per pixel.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE)
        val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        for (x in 0 until SIZE) {
            for (y in 0 until SIZE) {
                // Set cells become black and unset cells white, which means 360000 setPixel calls
                // for a 600 by 600 image.
                bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        view.findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
    }
}
