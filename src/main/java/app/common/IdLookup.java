package app.common;

import androidx.core.content.res.ResourcesCompat;

/**
 * The "no resource" id (ResourcesCompat.ID_NULL).
 */
public final class IdLookup {
    /**
     * ID_NULL is 0, which no real resource id uses.
     */
    public static final int DEFAULT_ID = ResourcesCompat.ID_NULL;

    private IdLookup() {
    }
}
