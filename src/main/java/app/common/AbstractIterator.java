package app.common;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator whose subclasses only compute the next element (Guava's AbstractIterator, with its state open
 * to subclasses): computeNext() returns the next element, or sets state to State.DONE (or calls
 * endOfData()) when there is none left.
 */
abstract class AbstractIterator<T> implements Iterator<T> {
    enum State {
        /** An element was computed and not yet returned by next(). */
        READY,
        /** The next element has not been computed yet. */
        NOT_READY,
        /** There are no more elements. */
        DONE,
        /** computeNext() threw; the iterator can't be used any more. */
        FAILED
    }

    /**
     * State is package-private so subclasses can set DONE directly instead of calling endOfData.
     */
    State state = State.NOT_READY;
    private T next;

    protected AbstractIterator() {
    }

    /**
     * Returns the next element; when there is none it sets state to DONE and its result is ignored.
     */
    protected abstract Object computeNext();

    /**
     * Marks the end of the elements; computeNext() returns null after calling it.
     */
    protected final T endOfData() {
        state = State.DONE;
        return null;
    }

    @Override
    public final boolean hasNext() {
        // After computeNext has thrown, every later hasNext or next throws IllegalStateException.
        if (state == State.FAILED) {
            throw new IllegalStateException();
        }
        switch (state) {
            case DONE:
                return false;
            case READY:
                return true;
            // NOT_READY falls through, so the next element is computed only when it is asked for.
            default:
        }
        return tryToComputeNext();
    }

    @SuppressWarnings("unchecked")
    private boolean tryToComputeNext() {
        state = State.FAILED; // stays FAILED if computeNext throws
        next = (T) computeNext();
        // When computeNext set DONE, its return value is not handed out.
        if (state != State.DONE) {
            state = State.READY;
            return true;
        }
        return false;
    }

    @Override
    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // NOT_READY makes the next hasNext compute again. Clearing next drops the iterator's
        // reference to the element.
        state = State.NOT_READY;
        T result = next;
        next = null;
        return result;
    }
}
