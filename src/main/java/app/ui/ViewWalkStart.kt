/*
 * Yields a view first, then all its descendants through walkChildren.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import kotlin.sequences.SequenceScope

suspend fun SequenceScope<View>.walkView(view: View) {
    yield(view)
    if (view is ViewGroup) yieldAll(sequence { walkChildren(view) })
}
