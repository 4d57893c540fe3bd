/*
 * Function that calls the wrapped consumer for its side effect and then returns its argument
 * unchanged, so it can sit in a chain of functions without changing the value.
 */
package app.common;

import kotlin.Unit;

@SynthesizedAnnotation
final class PassThroughConsumer extends LambdaBase<Object> implements OneArgFunction<Object, Object> {
  public final OneArgFunction consumer;

  public PassThroughConsumer(OneArgFunction<Object, Unit> oneArgFunction) {
    super(1);
    this.consumer = oneArgFunction;
  }

  @Override
  public final Object invoke(Object obj) {
    this.consumer.invoke(obj);
    return obj;
  }
}
