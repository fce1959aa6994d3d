/*
 * Binding adapters let layout XML configure a device seek bar, a timer seek bar, a wheel picker
 * and Glide image loading. Each function runs when data binding evaluates its attributes. With
 * requireAll = false, an omitted attribute arrives as null for nullable types and as 0 for Int.
 * The image adapter stores the last model it displayed successfully in a view tag, so rebinding
 * the same value starts no new request.
 */
package com.solmeno.id3.ui.app

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.solmeno.id3.ui.view.DeviceSeekBar
import com.solmeno.id3.ui.view.TimerSeekBar
import com.libra.wheelview.LoopView
import com.smarthome.app.amigoconnect.R
import unnamed.RoundedCorners

/**
 * Sets up the bar in one of two modes. Only an explicit hasPoint = false selects the
 * open/close/pause button mode. Null or true selects the point mode, which has two progress values
 * and left/right/center status listeners. Listeners that belong to the unused mode are left
 * untouched.
 */
@BindingAdapter(value = ["progress", "onProgressChangeListener", "deviceMode", "offLine", "hasPoint",
    "hidePauseButton", "onOpenListener", "onCloseListener", "onPauseListener",
    "onLeftStatusListener", "onRightStatusListener", "onCenterStatusListener",
    "secondProgress", "isMoveAll", "isControl"], requireAll = false)
fun deviceSeekBar(seekBar: DeviceSeekBar,
                  progress: Int,
                  onSeekBarChanged: DeviceSeekBar.OnProgressChangeListener?,
                  deviceMode: Int?,
                  offline: Boolean?,
                  hasPoint: Boolean?,
                  hidePause: Boolean?,
                  onOpenListener: View.OnClickListener?,
                  onCloseListener: View.OnClickListener?,
                  onPauseListener: View.OnClickListener?,
                  onLeftStatusListener: View.OnClickListener?,
                  onRightStatusListener: View.OnClickListener?,
                  onCenterStatusListener: View.OnClickListener?,
                  secondProgress: Int,
                  isMoveAll: Boolean?,
                  isControl: Boolean?) {
    // A missing deviceMode leaves the bar's current mode in place.
    if (deviceMode != null)
        seekBar.setDeviceMode(deviceMode)
    if (hasPoint == false) {
        seekBar.setHasPoint(false)
        if (hidePause == true) seekBar.hidePauseButton()
        seekBar.setProgress(progress)
        seekBar.setOnOpenListener(onOpenListener)
        seekBar.setOnCloseListener(onCloseListener)
        seekBar.setOnPauseListener(onPauseListener)

    } else {
        seekBar.setHasPoint(true)
        seekBar.setProgress(progress)
        // An unbound secondProgress arrives as 0, so a layout without it resets the second value
        // to 0.
        seekBar.setSecondProgress(secondProgress)
        seekBar.setMoveAll(isMoveAll ?: false)
        seekBar.setOnProgressChangedListener(onSeekBarChanged)
        seekBar.setOnLeftStatusListener(onLeftStatusListener)
        seekBar.setOnRightStatusListener(onRightStatusListener)
        seekBar.setOnCenterStatusListener(onCenterStatusListener)
    }

    // Both flags are written on every binding. An unset offLine clears the offline state, and an
    // unset isControl turns control on.
    seekBar.setOffLine(offline ?: false)
    seekBar.setControl(isControl ?: true)
}

/**
 * Loads uri, which can be any model Glide accepts, with a placeholder and an optional circle crop
 * or rounded corners. Circle takes priority over the corner flags. If neither corner flag is true,
 * no corner transform is added.
 */
@SuppressLint("CheckResult")
@BindingAdapter(value = ["uri", "placeholder", "circle", "leftCorner", "rightCorner", "radiusDp"], requireAll = false)
fun imageUri(imageView: ImageView,
             uri: Any?,
             placeholder: Drawable?,
             circle: Boolean?,
             leftCorner: Boolean?,
             rightCorner: Boolean?,
             radius: Float?) {
    // The tag holds the model of the last load that reached onResourceReady. Rebinding with an
    // equal non-null value returns early, for example a list item rebound with the same URL
    // string. A failed load never sets the tag, so the next binding tries again.
    val oldUri = imageView.getTag(R.id.indexTag)
    if (null != oldUri && oldUri == uri) return
    // When radiusDp is given, it replaces the dimension resource value as-is, with no dp
    // conversion in this function.
    var cornerRadius = imageView.context.resources.getDimension(R.dimen.corner_radius)
    if (radius != null) cornerRadius = radius
    // A positive width means the layout sets a fixed pixel size. MATCH_PARENT (-1) and
    // WRAP_CONTENT (-2) fall to the else branch, where Glide sizes the request from the view.
    if (imageView.layoutParams.width > 0) {
        val options = RequestOptions().override(imageView.layoutParams.width, imageView.layoutParams.height)
                .placeholder(placeholder)
                .fitCenter()
        if (circle == true) {
            // circleCrop and transform change options in place, so their return values are not
            // needed, which is why the CheckResult lint check is suppressed.
            options.circleCrop()
        } else {
            var type: RoundedCorners.CornerType? = null
            if (leftCorner == true && rightCorner == true) {
                type = RoundedCorners.CornerType.ALL
            } else if (leftCorner == true) {
                type = RoundedCorners.CornerType.LEFT
            } else if (rightCorner == true) {
                type = RoundedCorners.CornerType.RIGHT
            }
            if (null != type)
                options.transform(RoundedCorners(cornerRadius, 0, type, imageView.layoutParams.width))
        }

        Glide.with(imageView.context)
                .load(uri)
                .apply(options)
                .listener(object : RequestListener<Drawable> {
                    // Both callbacks return false, so Glide continues its normal handling: it
                    // shows the placeholder or error on failure and sets the drawable on success.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        imageView.setTag(R.id.indexTag, uri)
                        return false
                    }

                }).into(imageView)
    } else {

        val options = RequestOptions().placeholder(placeholder)
        if (circle == true) {
            options.circleCrop()
        } else {
            var type: RoundedCorners.CornerType? = null
            if (leftCorner == true && rightCorner == true) {
                type = RoundedCorners.CornerType.ALL
            } else if (leftCorner == true) {
                type = RoundedCorners.CornerType.LEFT
            } else if (rightCorner == true) {
                type = RoundedCorners.CornerType.RIGHT
            }
            if (null != type)
                // Unlike the fixed-width branch, this transform gets no view width.
                options.transform(RoundedCorners(cornerRadius, 0, type))
        }
        Glide.with(imageView.context)
                .load(uri)
                .apply(options)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        imageView.setTag(R.id.indexTag, uri)
                        return false
                    }

                }).into(imageView)
    }
}

/**
 * requireAll defaults to true here, so the adapter runs only when both initPosition and initItems
 * are bound.
 */
@BindingAdapter(value = ["initPosition", "initItems"])
fun loopView(loopView: LoopView, position: Int, data: List<String>) {
    loopView.setItems(data)
    loopView.setInitPosition(position)
}


/**
 * An attribute left unset arrives as 0 (the listener as null). 0 is outside both ranges, so the
 * bar's current threshold is kept.
 */
@BindingAdapter(value = ["oldProgress", "onChangedListener", "leftThreshold", "rightThreshold"], requireAll = false)
fun timeOffsetSeekBar(seekBar: TimerSeekBar, progress: Int, onSeekBarChange: TimerSeekBar.OnSeekBarChangeListener?, leftThreshold: Int, rightThreshold: Int) {
    seekBar.setProgress(progress)
    seekBar.setOnProgressChangedListener(onSeekBarChange)
    // For example, a leftThreshold of -30 is applied, while -150 or 5 is ignored. rightThreshold
    // works the same way within 1..120.
    if (leftThreshold in -120..
            -1) {
        seekBar.setLeftThreshold(leftThreshold)
    }
    if (rightThreshold in 1..
            120) {
        seekBar.setRightThreshold(rightThreshold)
    }
}
