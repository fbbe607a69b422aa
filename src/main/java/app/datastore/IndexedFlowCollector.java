/*
 * Adapts another Flow so that each collector it is given is wrapped in a ConnectionFlow tagged
 * with a number before the wrapped Flow is collected. The tag comes from index: 0 through 8 pass
 * through unchanged, and any other value, negatives included, becomes 9. collect follows the
 * coroutine calling convention. It returns COROUTINE_SUSPENDED when the wrapped collect suspends,
 * and otherwise returns Unit.
 */
package app.datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class IndexedFlowCollector implements Flow {
   /**
    * Fixed at construction and read on every collect; it only chooses the tag passed to
    * ConnectionFlow. For example, index 4 gives tag 4, and index 12 or -1 gives tag 9.
    */
   public final int index;
   /**
    * The upstream Flow that does the actual collecting. The downstream collector never sees it
    * directly, only through the ConnectionFlow wrapper.
    */
   public final Flow delegate;

   public IndexedFlowCollector(final Flow delegate, final int index) {
      this.index = index;
      this.delegate = delegate;
   }

   @Override
   public final Object collect(final FlowCollector collector, final Continuation continuation) {
      // Starts as Unit, and only the suspension marker replaces it. Any other value the wrapped
      // collect returns is dropped, so a collect that finishes without suspending always yields
      // Unit.
      Object result = Unit.INSTANCE;
      Object outcome;
      // Every branch makes the same call and differs only in the tag it passes. Adding a tag
      // therefore means adding a case here; otherwise the new value falls into the default and is
      // sent as 9.
      switch (this.index) {
         case 0:
            outcome = this.delegate.collect(new ConnectionFlow(collector, 0), continuation);
            // By coroutine convention, COROUTINE_SUSPENDED must be passed straight back so the
            // caller knows the continuation will be resumed later. Returning Unit here instead
            // would let the caller go on while collection is still pending.
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
            break;
         case 1:
            outcome = this.delegate.collect(new ConnectionFlow(collector, 1), continuation);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
            break;
         case 2:
            outcome = this.delegate.collect(new ConnectionFlow(collector, 2), continuation);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
            break;
         case 3:
            outcome = this.delegate.collect(new ConnectionFlow(collector, 3), continuation);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
            break;
         case 4:
            outcome = this.delegate.collect(new ConnectionFlow(collector, 4), continuation);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
            break;
         case 5:
            outcome = this.delegate.collect(new ConnectionFlow(collector, 5), continuation);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
            break;
         case 6:
            outcome = this.delegate.collect(new ConnectionFlow(collector, 6), continuation);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
            break;
         case 7:
            outcome = this.delegate.collect(new ConnectionFlow(collector, 7), continuation);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
            break;
         case 8:
            outcome = this.delegate.collect(new ConnectionFlow(collector, 8), continuation);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
            break;
         default:
            // Catch-all branch: every index outside 0 to 8 is sent as tag 9.
            outcome = this.delegate.collect(new ConnectionFlow(collector, 9), continuation);
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = outcome;
            }
      }

      return result;
   }
}
