/*
 * The reply path for PayUCheckoutProListener.generateHash; values may be null.
 */
package com.payu.ui.model.listeners

/** Takes the hashes the merchant generated, keyed by hash name. */
interface PayUHashGenerationListener {
    fun onHashGenerated(map: HashMap<String, String?>)
}
