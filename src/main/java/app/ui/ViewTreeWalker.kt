/*
 * Yields every descendant of a ViewGroup depth-first, each child just before its own subtree.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import kotlin.sequences.SequenceScope

internal suspend fun SequenceScope<View>.walkChildren(root: ViewGroup) {
    for (i in 0 until root.childCount) {
        val child = root.getChildAt(i)
        yield(child)
        if (child is ViewGroup) yieldAll(sequence { walkChildren(child) })
    }
}
