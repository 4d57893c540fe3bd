package app.common;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the cookies to send with requests; NO_COOKIES sends none.
 */
interface CookieProvider {
    /**
     * Returns the shared immutable empty list, so adding to it throws
     * UnsupportedOperationException.
     */
    CookieProvider NO_COOKIES = Collections::emptyList;

    List<CookieEntry> loadCookies();
}
