package app.bluetooth2;

import java.util.List;

/**
 * Function object of arity 2. Each call through l builds a fresh instance that carries the list.
 */
public final class DeviceListCollector extends h9.i_2 implements n9.p_2 {
   public Object result;

   public DeviceListCollector(int arity, f9.e_2 completion) {
      super(arity, completion);
   }

   @Override
   public final Object r(Object $result) {
      g9.a_2 suspended = g9.a_2.COROUTINE_SUSPENDED;
      g1.s_2.A($result);
      List result = (List)this.result;
      return b9.e_2.b(result);
   }

   @Override
   public final f9.e_2 p(Object value, f9.e_2 completion) {
      // A new instance per call keeps one invocation's list out of another invocation's result
      // field.
      DeviceListCollector collector = new DeviceListCollector(2, completion);
      collector.result = value;
      return collector;
   }

   @Override
   public final Object l(Object value, Object value2) {
      // Casts both arguments, binds the list to a new instance and runs it at once.
      return ((DeviceListCollector)this.p((List) value, (f9.e_2)value2)).r(b9.n_2.a);
   }
}
