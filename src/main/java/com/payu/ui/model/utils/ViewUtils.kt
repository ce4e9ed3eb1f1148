/*
 * Loads a drawable resource with the context's theme applied, through ResourcesCompat.
 */
package com.payu.ui.model.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

object ViewUtils {
    fun getDrawable(context: Context, id: Int): Drawable? = ResourcesCompat.getDrawable(context.resources, id, context.theme)
}
