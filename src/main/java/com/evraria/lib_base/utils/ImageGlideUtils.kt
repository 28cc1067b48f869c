package com.evraria.lib_base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageGlideUtils {

    /** Loads the image at url (a web address or a file path) into imageView. */
    fun glideLoad(context: Context, url: String, imageView: ImageView) {
        // Glide.with(context) ties the load to that context's lifecycle, so the load stops when it
        // ends.
        Glide.with(context).load(url).into(imageView)
    }
}
