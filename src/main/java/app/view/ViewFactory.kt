package app.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowCompat
import java.io.Closeable
import kotlin.math.roundToInt
import throwableutil.ThrowableSuppression

/** Builds the app's views and drawables in code (the app has no layouts). */
object ViewFactory {
    private const val RIPPLE_COLOR = 0x33808080

    /** dp to whole pixels. */
    @JvmStatic
    fun dp(context: Context, value: Int): Int = dpFloat(context, value.toFloat()).roundToInt()

    /** dp to pixels. */
    @JvmStatic
    fun dpFloat(context: Context, value: Float): Float = value * context.resources.displayMetrics.density

    @JvmStatic
    fun dpFloat(context: Context, value: Int): Float = dpFloat(context, value.toFloat())

    /** A single-line, end-ellipsized label of sizeSp in color with the given Typeface style. */
    @JvmStatic
    @JvmOverloads
    fun textView(context: Context, text: CharSequence?, sizeSp: Float, color: Int, style: Int = Typeface.NORMAL): TextView =
        buildText(context, text, sizeSp, color, style, 1)

    /**
     * The form the Java files call: value is the one argument they give and mask says which of
     * the two optional arguments take their default (Kotlin default-argument bits): bit 8 set =
     * style is default, bit 16 set = maxLines is default (1).
     */
    @JvmStatic
    fun textView(context: Context, text: CharSequence?, sizeSp: Float, color: Int, value: Int, mask: Int): TextView =
        buildText(
            context, text, sizeSp, color,
            if (mask and 8 == 0) value else Typeface.NORMAL,
            if (mask and 16 == 0) value else 1,
        )

    private fun buildText(context: Context, text: CharSequence?, sizeSp: Float, color: Int, style: Int, maxLines: Int): TextView {
        val view = TextView(context)
        view.text = text
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        view.setTextColor(color)
        view.setTypeface(Typeface.DEFAULT, style)
        if (maxLines == 1) view.isSingleLine = true else view.maxLines = maxLines
        view.ellipsize = TextUtils.TruncateAt.END
        return view
    }

    /** A sizeDp square icon button: iconDp drawable tinted, round ripple, onClick gets the view. */
    @JvmStatic
    fun iconButton(
        context: Context,
        drawableRes: Int,
        tint: Int,
        sizeDp: Int,
        iconDp: Int,
        contentDescription: String?,
        onClick: (View) -> Unit,
    ): View {
        val size = dp(context, sizeDp)
        val button = ImageView(context)
        button.setImageResource(drawableRes)
        button.imageTintList = ColorStateList.valueOf(tint)
        button.scaleType = ImageView.ScaleType.FIT_CENTER
        val pad = (size - dp(context, iconDp)) / 2
        button.setPadding(pad, pad, pad, pad)
        button.contentDescription = contentDescription
        button.background = ripple(null, size / 2f)
        button.isClickable = true
        button.setOnClickListener { onClick(it) }
        button.layoutParams = LinearLayout.LayoutParams(size, size).apply { gravity = Gravity.CENTER_VERTICAL }
        return button
    }

    /** A sizeDp square icon tinted with tint. */
    @JvmStatic
    fun icon(context: Context, drawableRes: Int, sizeDp: Int, tint: Int): ImageView {
        val view = ImageView(context)
        view.setImageResource(drawableRes)
        view.imageTintList = ColorStateList.valueOf(tint)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        val size = dp(context, sizeDp)
        view.layoutParams = LinearLayout.LayoutParams(size, size).apply { gravity = Gravity.CENTER_VERTICAL }
        return view
    }

    /** Stand-in site icon: a circle coloured from host with the first letter of label. */
    @JvmStatic
    fun letterIcon(context: Context, host: String?, label: String?, sizeDp: Int): Bitmap {
        val size = dp(context, sizeDp).coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val hue = ((host ?: "").hashCode() and 0x7fffffff) % 360
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.HSVToColor(floatArrayOf(hue.toFloat(), 0.55f, 0.75f))
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        val name = (label ?: "").removePrefix("www.")
        val letter = name.firstOrNull { it.isLetterOrDigit() }?.uppercaseChar()?.toString() ?: "•"
        paint.color = Color.WHITE
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = size * 0.5f
        val baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(letter, size / 2f, baseline, paint)
        return bitmap
    }

    /** A fill-coloured rectangle with radiusPx corners and, when strokeWidthPx > 0, a border. */
    @JvmStatic
    @JvmOverloads
    fun roundedRect(fill: Int, radiusPx: Float, strokeColor: Int = 0, strokeWidthPx: Int = 0): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(fill)
        drawable.cornerRadius = radiusPx
        if (strokeWidthPx > 0) drawable.setStroke(strokeWidthPx, strokeColor)
        return drawable
    }

    /** A two-colour linear gradient with radiusPx corners. */
    @JvmStatic
    fun gradient(start: Int, end: Int, radiusPx: Float, orientation: GradientDrawable.Orientation): GradientDrawable {
        val drawable = GradientDrawable(orientation, intArrayOf(start, end))
        drawable.cornerRadius = radiusPx
        return drawable
    }

    /** A touch ripple over content (may be null), kept inside radiusPx corners. */
    @JvmStatic
    fun ripple(content: Drawable?, radiusPx: Float): RippleDrawable =
        RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), content, roundedRect(Color.WHITE, radiusPx))

    /** LinearLayout params (also usable as margin params) width x height in pixels or MATCH/WRAP. */
    @JvmStatic
    @JvmOverloads
    fun linearParams(width: Int, height: Int = width): LinearLayout.LayoutParams = LinearLayout.LayoutParams(width, height)

    /** An insertion-ordered set of items. */
    @JvmStatic
    fun <T> setOf(vararg items: T): Set<T> = items.toCollection(LinkedHashSet())

    /** Compares two values, null first. */
    @JvmStatic
    fun compare(a: Comparable<*>?, b: Comparable<*>?): Int = compareValues(a, b)

    /** Makes a full-screen dialog window draw edge to edge on a transparent background. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setupWindow(window: Window) {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /** Closes resource after cause was thrown; a failure to close is added to cause as suppressed. */
    @JvmStatic
    fun closeFinally(resource: Closeable?, cause: Throwable?) {
        if (resource == null) return
        if (cause == null) {
            resource.close()
            return
        }
        try {
            resource.close()
        } catch (closeFailure: Throwable) {
            ThrowableSuppression.addSuppressedMethod?.invoke(cause, closeFailure)
        }
    }
}

fun Context.dp(value: Int): Int = ViewFactory.dp(this, value)

fun Context.dpFloat(value: Int): Float = ViewFactory.dpFloat(this, value)

fun Context.placeholderIcon(host: String?, label: String?, sizeDp: Int): Bitmap = ViewFactory.letterIcon(this, host, label, sizeDp)
