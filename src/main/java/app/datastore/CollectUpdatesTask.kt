package app.datastore

import androidx.activity.h_2

class CollectUpdatesTask(
    val source: List<*>,
    val target: List<*>
) {
    /**
     * Returns data unchanged only when source is empty. target is never read.
     */
    suspend operator fun invoke(data: Any?): Any? {
        for (element in source) {
            h_2.C(element)
            // Any element ends the run with a NullPointerException.
            throw NullPointerException()
        }
        return data
    }
}
