/*
 * Stacks a centred hint TextView under a SignaturePad that fills the frame, and shows or hides the
 * hint from the pad's signing events.
 */
package au.com.dortelio.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import com.github.gcacace.signaturepad.views.SignaturePad

/**
 * A signature pad with a hint shown until something is signed.
 */
class SignatureView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val signaturePad = SignaturePad(context, null)
    private val hint = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        addView(hint, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The pad is added after the hint, so it is drawn on top and gets the touches.
        addView(signaturePad, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        signaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                // Hidden as soon as a stroke starts, before onSigned.
                hint.visibility = GONE
            }

            override fun onSigned() {}

            override fun onClear() {
                // Shown again whenever the pad is cleared.
                hint.visibility = VISIBLE
            }
        })
    }

    /**
     * text is a string resource id.
     */
    fun setHint(text: Int) = hint.setText(text)

    /**
     * Reads the pad's own state, not whether the hint is showing.
     */
    fun isSignatureEmpty() = signaturePad.isEmpty
}
