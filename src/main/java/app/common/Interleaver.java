package app.common;

public final class Interleaver {
    // e.g. "abc"   & "pqr"  -> "apbqcr"
    // e.g. "fghuy" & "jklm" -> "fjgkhlumy"
    // e.g. "fghuy" & "jkl"  -> "IllegalArgumentException"
    public static String interleave(String str1, String str2) {
        // str1 must be as long as str2 or exactly one longer; a longer str2 would lose its tail.
        // Null input throws NullPointerException.
        int len = str1.length() - str2.length();

        // Validate Input (Raise Exception)
        if (len < 0 || len > 1)
            throw new IllegalArgumentException("Invalid input received");

        int maxSize = str1.length() + str2.length();
        StringBuilder result = new StringBuilder(maxSize);

        for (int i = 0; i < str1.length(); i++) {
            result.append(str1.charAt(i));
            // False only on str1's extra last character, which is appended alone.
            if (str2.length() > i)
                result.append(str2.charAt(i));
        }

        return result.toString();
    }
}
