/*
 * Defers a suspend call: invoking it runs block on the stored value.
 */
package app.datastore

class ValueDelegateTask(
    val block: suspend (Any?) -> Any?,
    val value: Any?
) {
    suspend operator fun invoke(): Any? {
        return block.invoke(value)
    }
}
