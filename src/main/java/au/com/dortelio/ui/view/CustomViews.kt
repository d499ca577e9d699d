/*
 * Declares thin subclasses of AppCompat widgets and RecyclerView layout managers that add no
 * behaviour. Each one passes its constructor arguments straight to its parent.
 */
package au.com.dortelio.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

// The app's own kinds of the plain widgets, named in its layouts.

open class CustomTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)

/**
 * Extends CustomTextView, the only open class here, so it can be used wherever a CustomTextView is
 * expected.
 */
class CustomClickTextView(context: Context, attrs: AttributeSet? = null) : CustomTextView(context, attrs)

class CustomEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)

class CustomCheckbox(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs)

class CircularImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)

class LinearLayoutManagerWrapper(context: Context, orientation: Int, reverse: Boolean) :
    LinearLayoutManager(context, orientation, reverse)

/**
 * Passes the span count on unchanged.
 */
class GridLayoutManagerWrapper(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
