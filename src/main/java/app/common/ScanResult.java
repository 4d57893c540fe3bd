/*
 * Holds a label and a list of scan entries. The nested builder starts with an empty label and an
 * empty mutable list.
 */
package app.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScanResult {
    public static final int DEFAULT_VALUE;
    public final List entries;
    public final String label;

    public ScanResult(String str, List<ScanEntry> list) {
        this.label = str;
        this.entries = list;
    }

    public static final class ScanResultBuilder {
        public List entries = new ArrayList<>();
        public String label = "";

        public ScanResultBuilder() {
        }
    }

    static {
        DEFAULT_VALUE = 0;
        // The builder's defaults are an empty string and an empty list, which is wrapped as
        // unmodifiable before construction.
        ScanResultBuilder builder = new ScanResultBuilder();
        new ScanResult(builder.label, Collections.unmodifiableList(builder.entries));
    }
}
