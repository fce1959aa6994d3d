/*
 * Sets elevations in dp, converted to pixels by ToastUtils.dp2px. Plain views and buttons get 4dp,
 * clickable cards 3dp and default cards 2dp.
 */
package unnamed

import android.os.Build
import android.view.View
import androidx.cardview.widget.CardView

/** Shadows, as elevation: bars and cards, buttons in their own colour. */
object ShadowHelper {

    @JvmStatic
    fun addShadow(view: View?) {
        view ?: return
        view.elevation = ToastUtils.dp2px(view.context, 4f).toFloat()
    }

    @JvmStatic
    fun applyButtonShadow(card: CardView, color: Int) {
        card.cardElevation = ToastUtils.dp2px(card.context, 4f).toFloat()
        // Shadow colours exist only from Android 9 (API 28), so older devices keep the default
        // shadow colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            card.outlineSpotShadowColor = color
            card.outlineAmbientShadowColor = color
        }
    }

    @JvmStatic
    fun applyClickableShadow(card: CardView) {
        card.cardElevation = ToastUtils.dp2px(card.context, 3f).toFloat()
    }

    @JvmStatic
    fun applyDefaultShadow(card: CardView) {
        card.cardElevation = ToastUtils.dp2px(card.context, 2f).toFloat()
    }
}
