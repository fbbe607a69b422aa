/*
 * Wraps watchIdle as a suspend function of a CoroutineScope, so it can be passed to a launch call
 * as the coroutine body; invoke passes its scope straight through, and kind is only stored.
 */
package app.idle

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine the ear-protection page starts in its lifecycle scope (kind 2): it asks the
 * earbuds for their use time every minute (watchIdle) until the page goes away.
 */
class IdleWatchdog(
    val kind: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = watchIdle(scope)
}
