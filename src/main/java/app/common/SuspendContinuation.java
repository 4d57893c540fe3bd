/*
 * Continuation whose invokeSuspend records the resume value in result and then calls
 * Failures.fail; the throw after that call means it never returns normally.
 */
package app.common;

@SynthesizedAnnotation
public final class SuspendContinuation extends SuspendLambdaBase {
   public final ContinuationOwner owner;
   public Object result;
   public SuspendContinuation(ContinuationOwner owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }
   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      Failures.fail();
      throw null;
   }
}
