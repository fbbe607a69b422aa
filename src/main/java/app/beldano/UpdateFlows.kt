/*
 * Thin wrappers that Java calls as UpdateFlows.timeout and UpdateFlows.catchErrors. timeout turns
 * a count of whole minutes into a Duration, so 5 sets a five-minute limit; catchErrors hands the
 * action straight to catch.
 */
@file:JvmName("UpdateFlows")
@file:OptIn(FlowPreview::class)

package app.beldano

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.timeout
import kotlin.time.Duration.Companion.minutes

/**
 * The update flow's time limit and error handler for the Java start action: Flow.timeout takes a
 * Duration and Flow.catch is named after a Java keyword, so Java can't call either directly.
 */
fun <T> timeout(flow: Flow<T>, minutes: Int): Flow<T> = flow.timeout(minutes.minutes)

fun <T> catchErrors(flow: Flow<T>, action: suspend FlowCollector<T>.(Throwable) -> Unit): Flow<T> = flow.catch(action)
