/*
 * Loads remote images into an ImageView through Glide and attaches a fixed User-Agent header to
 * each request. When a fallback URL is given, it is registered as Glide's error request for when
 * the first load fails, and the caller's callback is told of the failure.
 */
package com.tallanex.privatevpn.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun glideHeaders(): LazyHeaders {
    return LazyHeaders.Builder()
        .addHeader("User-Agent", getUserAgentImages())
        .build()
}

fun ImageView.loadImageWithFallback(
    image: String?,
    fallbackImage: String?,
    useFallbackImage: Boolean,
    imageLoadingFailed: () -> Unit
) {
    // A null image loads nothing and leaves the view unchanged, even when a fallback is supplied.
    if (image == null) return
    if (fallbackImage == null) {
        Glide.with(context)
            .load(GlideUrl(image, glideHeaders()))
            .into(this)
        return
    }
    val fallbackUrl = GlideUrl(fallbackImage, glideHeaders())
    // With useFallbackImage true, both the main request and the error request point at the
    // fallback URL.
    val url = GlideUrl(if (useFallbackImage) fallbackImage else image, glideHeaders())
    val requestBuilder = Glide.with(context).load(url)
    requestBuilder.error(Glide.with(context).load(fallbackUrl)).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            imageLoadingFailed()
            // Returning false keeps Glide's own failure handling instead of consuming the event.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

    }).into(this)
}
