/*
 * box hands the raw value to Result.success, and unbox casts back to Result and returns its stored
 * value. Boxing and then unboxing gives back the same raw value.
 */
package app.ble.device

/**
 * Java source cannot call kotlin.Result's box-impl / unbox-impl (mangled names), which the
 * decompiled callers used as `new Result(raw)` and `result.value`. A raw result is the value, or a
 * Result.Failure made by ResultKt.createFailure; callbacks of type (Result<T>) -> Unit take it
 * boxed.
 */
object ResultBox {
    @JvmStatic
    fun box(raw: Any?): Any = Result.success(raw)

    @JvmStatic
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun unbox(result: Any?): Any? = (result as Result<*>).value
}
