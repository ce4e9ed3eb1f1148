/*
 * Callbacks the checkout raises in the merchant's app. generateHash is asynchronous: the checkout
 * waits until the merchant passes the hashes to the given PayUHashGenerationListener.
 */
package com.payu.ui.model.listeners

import android.webkit.WebView
import com.payu.base.models.ErrorResponse

/** What the merchant's app is told by the checkout. */
interface PayUCheckoutProListener {
    fun onPaymentSuccess(response: Any)
    fun onPaymentFailure(response: Any)
    fun onPaymentCancel(isTxnInitiated: Boolean)
    fun onError(errorResponse: ErrorResponse)
    fun setWebViewProperties(webView: WebView?, bank: Any?)

    /** Asks the merchant for the hash in map; the answer goes to hashGenerationListener. */
    fun generateHash(map: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener)
}
