/*
 * State whose createState builds a new ConcreteState around the fallback holder, while the base
 * class gets the first holder and null.
 */
package app.common;

class DelegatingState extends AbstractState<Object> {
  public final StateHolder fallback;

  public DelegatingState(StateHolder holder, StateHolder fallbackHolder) {
    super(holder, null);
    this.fallback = fallbackHolder;
  }

  @Override
  public final AbstractState.Result createState() {
    return new ConcreteState(this.fallback);
  }
}
