// Stand-in for ExpansionHeader of florent37's ExpansionPanel (com.github.florent37:expansionpanel): not the
// real library, a small working replacement. A frame whose click toggles its ExpansionLayout: the next
// ExpansionLayout after it in the same parent.
package com.github.florent37.expansionpanel

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

open class ExpansionHeader(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        setOnClickListener { nextExpansionLayout()?.toggle(true) }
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
