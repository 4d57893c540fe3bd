package app.common;

import javax.annotation.processing.Generated;

/**
 * Output of the AutoValue processor (com.google.auto.value:auto-value 1.11.0) for
 * RetryDelayResponse, kept as source: the build compiles without annotation processing, because
 * the processor rejects Payload (its setItems(ArrayList) does not match getItems(), which returns
 * Iterable).
 */
@Generated("com.google.auto.value.processor.AutoValueProcessor")
final class AutoValue_RetryDelayResponse extends RetryDelayResponse {

  private final long nextRequestWaitMillis;

  AutoValue_RetryDelayResponse(
      long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public long getNextRequestWaitMillis() {
    return nextRequestWaitMillis;
  }

  @Override
  public String toString() {
    return "RetryDelayResponse{"
        + "nextRequestWaitMillis=" + nextRequestWaitMillis
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RetryDelayResponse) {
      RetryDelayResponse that = (RetryDelayResponse) o;
      return this.nextRequestWaitMillis == that.getNextRequestWaitMillis();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis);
    return h$;
  }

}
