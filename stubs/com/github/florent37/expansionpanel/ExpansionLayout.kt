// Stand-in for ExpansionLayout of florent37's ExpansionPanel (com.github.florent37:expansionpanel): not the
// real library, a small working replacement. A frame that shows its content when expanded and takes no
// height when collapsed (it starts collapsed); listeners hear every change.
package com.github.florent37.expansionpanel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class ExpansionLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Listener {
        fun onExpansionChanged(expansionLayout: ExpansionLayout?, expanded: Boolean)
    }

    private val listeners = ArrayList<Listener>()

    var isExpanded: Boolean = false
        private set

    fun addListener(listener: Listener?) {
        if (listener != null && listener !in listeners) listeners.add(listener)
    }

    @Suppress("UNUSED_PARAMETER")
    fun toggle(animated: Boolean) {
        setExpanded(!isExpanded)
    }

    private fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
        requestLayout()
        for (listener in ArrayList(listeners)) listener.onExpansionChanged(this, expanded)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isExpanded) setMeasuredDimension(measuredWidth, 0)
    }
}
