/*
 * A Kotlin object, so one process-wide instance holds two mutable fields: a starts null and b
 * starts 0.
 */
package g5

import android.content.Context

/**
 * The app's holder for its Bluetooth set-up: the application context it was given (a) and its
 * state (b, 1 once set up). BaseApplication fills it at start.
 */
object a_2 {
    var a: Context? = null
    var b = 0
}
