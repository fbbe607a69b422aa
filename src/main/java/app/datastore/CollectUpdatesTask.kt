package app.datastore

import androidx.activity.h_2
import androidx.datastore.core.DataMigration

class CollectUpdatesTask(
    val source: List<*>,
    val target: List<*>
) {
    /**
     * Runs each migration of source that asks for it on the data, in order, and adds its clean-up
     * to target. Returns the migrated data, or data unchanged when no migration runs.
     */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(data: Any?): Any? {
        var current = data
        for (element in source) {
            h_2.C(element)
            val migration = element as DataMigration<Any?>
            if (migration.shouldMigrate(current)) {
                (target as MutableList<suspend () -> Unit>).add { migration.cleanUp() }
                current = migration.migrate(current)
            }
        }
        return current
    }
}
