package app.mode

/**
 * Reads the kotlin.Result that command callbacks receive boxed, for callers written in Java.
 */
object ResultValues {
    @JvmStatic
    fun isFailure(result: Any?): Boolean = (result as Result<*>).isFailure
}
