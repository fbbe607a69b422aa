/*
 * Suspend lambda that turns a list into a flow. invoke receives the list and a continuation,
 * create builds a fresh instance that holds the list in result, and invokeSuspend rethrows any
 * failed resume value before returning a flow that emits the list's elements in order.
 */
package app.bluetooth2;

import kotlinx.coroutines.flow.FlowKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

import java.util.List;

/**
 * Function object of arity 2. Each call through invoke builds a fresh instance that carries the list.
 */
public final class DeviceListCollector extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object result;

   public DeviceListCollector(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure($result);
      List result = (List)this.result;
      return FlowKt.asFlow(result);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      DeviceListCollector collector = new DeviceListCollector(2, completion);
      collector.result = value;
      return collector;
   }

   @Override
   public final Object invoke(Object value, Object value2) {
      // value must be a List and value2 a Continuation, or the casts throw ClassCastException; the
      // new instance is resumed at once with Unit and returns the flow directly.
      return ((DeviceListCollector)this.create((List) value, (Continuation)value2)).invokeSuspend(Unit.INSTANCE);
   }
}
