// Stands in for VectorCompatTextView (com.xw.repo): a TextView whose compound drawables may be vectors (AppCompat's drawable*Compat).
package com.xw.repo

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Unlike the library, reads no attributes of its own, such as drawable tint or size.
 */
class VectorCompatTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
