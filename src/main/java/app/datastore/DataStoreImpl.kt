/*
 * Runs a migration pass over shared state under a mutex, and writes and caches the result only
 * when it changed.
 */
package app.datastore

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DataStoreImpl(
    val mutex: Mutex,
    val initializer: Ref.BooleanRef,
    val defaultValue: Ref.ObjectRef<Any?>,
    val migrations: AudioListener<Any?>
) {

    suspend fun updateData(transform: CollectUpdatesTask): Any? {
        return mutex.withLock {
            // Calls fail once the shared flag is true. This method never sets the flag itself.
            if (initializer.element) {
                throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
            }
            val currentData = defaultValue.element
            val transformedData = transform.invoke(currentData)
            // Equality, not identity, decides whether to write. Writing before assigning leaves
            // the cached value as it was if writeData throws.
            if (transformedData != defaultValue.element) {
                migrations.writeData(transformedData)
                defaultValue.element = transformedData
            }
            defaultValue.element
        }
    }

}
