/*
 * Hands its stored list and the given store to runUpdates.
 */
package app.datastore

class StoreBroadcastTask(
    val itemList: List<*>
) {
    suspend operator fun invoke(store: DataStoreImpl) {
        FlowListenerAdapter.Companion.runUpdates(itemList, store)
    }
}
