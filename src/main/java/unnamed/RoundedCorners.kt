/*
 * Scales the bitmap when a width is set, then paints it through a clamping shader into a rounded
 * path on a pooled bitmap of the same size. Equality, the hash and the disk cache key all use the
 * four parameters, so Glide tells the transformations apart.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A Glide transformation that rounds all corners, or only the left or the right ones, with the
 * radius in pixels, inside the margin. With a width, the picture is first scaled to that width.
 */
class RoundedCorners(private val radius: Float, private val margin: Int, private val type: CornerType,
                     private val width: Int = 0) : BitmapTransformation() {

    enum class CornerType { ALL, LEFT, RIGHT }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        var source = toTransform
        if (width > 0 && source.width != width) {
            // Keeps the aspect ratio with integer division: 400x300 at width 200 gives 300*200/400
            // = 150 rows. The max keeps a very flat picture at least one row tall.
            source = Bitmap.createScaledBitmap(source, width, Math.max(1, source.height * width / source.width), true)
        }
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Insets the drawn area by the margin on every side: 200x150 with margin 10 gives the
        // rectangle 10,10 to 190,140.
        val rect = RectF(margin.toFloat(), margin.toFloat(), (source.width - margin).toFloat(), (source.height - margin).toFloat())
        val left = if (type != CornerType.RIGHT) radius else 0f
        val right = if (type != CornerType.LEFT) radius else 0f
        val path = Path()
        // Radii go in x,y pairs for the top-left, top-right, bottom-right and bottom-left corners,
        // so LEFT rounds only the two left corners.
        path.addRoundRect(rect, floatArrayOf(left, left, right, right, right, right, left, left), Path.Direction.CW)
        Canvas(result).drawPath(path, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Uses the same text as hashCode, so equal transformations share cached results.
        messageDigest.update("RoundedCorners($radius,$margin,$type,$width)".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
        other is RoundedCorners && other.radius == radius && other.margin == margin && other.type == type && other.width == width

    override fun hashCode(): Int = "RoundedCorners($radius,$margin,$type,$width)".hashCode()
}
