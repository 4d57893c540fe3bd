/*
 * Static helpers that append key-value lines, each ending in a comma and newline, to a caller's
 * StringBuilder.
 */
package app.common;

public class ConfigWriter {
    public static void appendFloat(StringBuilder sb, String str, float f) {
        // NaN means no value and appends nothing, while e.g. appendFloat(sb, "alpha", 0.5f) writes
        // alpha:0.5 on its own line.
        if (Float.isNaN(f)) {
            return;
        }
        sb.append(str);
        sb.append(":");
        sb.append(f);
        sb.append(",\n");
    }

    public static void appendTargets(StringBuilder sb, String[] strArr) {
        // A null array writes nothing; an empty one writes target:[]; {"a","b"} writes
        // target:['a','b'], each element in single quotes with a comma before all but the first.
        if (strArr != null) {
            sb.append("target");
            sb.append(":");
            StringBuilder sb2 = new StringBuilder("[");
            for (int i = 0; i < strArr.length; i++) {
                sb2.append(i == 0 ? "'" : ",'");
                sb2.append(strArr[i]);
                sb2.append("'");
            }
            sb2.append("]");
            sb.append(sb2.toString());
            sb.append(",\n");
        }
    }
}
