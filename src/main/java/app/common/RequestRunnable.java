package app.common;

/**
 * Requests the stored number of items from the owner's upstream when run
 */
   class RequestRunnable implements Runnable {
    public final UpstreamOwner owner;
    public final int index;

    public RequestRunnable(UpstreamOwner owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        // The stored index is passed to upstream.request as the demand count.
        this.owner.upstream.request(this.index);
    }
}
