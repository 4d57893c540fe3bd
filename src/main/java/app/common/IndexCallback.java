package app.common;

/**
 * Callback that passes the stored index to the holder's listener
 */
   class IndexCallback  implements BaseCall.Callback {

    public final int index;

    /**
     * Only index is kept; the baseCall argument is not stored.
     */
    public IndexCallback(BaseCall baseCall, int index) {
        this.index = index;
    }

    @Override
    public final void invoke(BaseCall.Holder holder) {
        // listener is read at invoke time, so each holder's own listener receives the index.
        holder.listener.onIndex(this.index);
    }
}
