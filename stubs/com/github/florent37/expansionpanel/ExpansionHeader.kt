// Stand-in for ExpansionHeader of florent37's ExpansionPanel (com.github.florent37:expansionpanel): not the
// real library, a small working replacement. A frame whose click toggles its ExpansionLayout: the one set in
// expansionLayout, or else the next ExpansionLayout after it in the same parent.
package com.github.florent37.expansionpanel

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

open class ExpansionHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var expansionLayout: ExpansionLayout? = null
        get() = field ?: nextExpansionLayout()

    init {
        setOnClickListener { expansionLayout?.toggle(true) }
    }

    private fun nextExpansionLayout(): ExpansionLayout? {
        val parent = parent as? ViewGroup ?: return null
        for (i in parent.indexOfChild(this) + 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is ExpansionLayout) return child
        }
        return null
    }
}
