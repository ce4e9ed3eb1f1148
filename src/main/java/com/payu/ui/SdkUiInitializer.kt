/*
 * The one process-wide holder; apiLayer stays null until a caller sets it.
 */
package com.payu.ui

import com.payu.base.models.BaseApiLayer

/** Holds what the checkout UI was started with. */
object SdkUiInitializer {
    var apiLayer: BaseApiLayer? = null
}
