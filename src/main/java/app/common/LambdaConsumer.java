/*
 * Adapts a one-argument function to java.util.function.Consumer: accept calls the function and
 * drops its Unit result.
 */
package app.common;

import java.util.function.Consumer;

import kotlin.Unit;

@SynthesizedAnnotation
public final class LambdaConsumer<T> implements Consumer {
  public final OneArgFunction f;

  public LambdaConsumer(OneArgFunction<? super T, Unit> oneArgFunction) {
    this.f = oneArgFunction;
  }

  @Override
  public final void accept(Object obj) {
    this.f.invoke(obj);
  }
}
