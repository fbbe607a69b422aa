package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the state of one suspended ConnectionFlow.emit call: label says where to resume, result
 * holds the value it resumes with.
 */
public final class SuspendingContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final ConnectionFlow owner;

   public SuspendingContinuation(final ConnectionFlow owner, final Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(final Object result) {
      this.result = result;
      // The sign bit marks this call as a resumption.
      this.label |= Integer.MIN_VALUE;
      return this.owner.emit((Object)null, this);
   }
}
