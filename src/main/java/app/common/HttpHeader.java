/*
 * Immutable HTTP header holding a name and a value. equals compares both fields with
 * TextUtils.equals, which treats two nulls as equal.
 */
package app.common;

import android.text.TextUtils;

/**
 * HTTP Header with the name(key) and the value.
 */
public final class HttpHeader {

    public final String name;
    public final String value;

    public HttpHeader(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o) return true;

        // Null and objects of any other class are unequal.
        if (o == null || this.getClass() != o.getClass()) return false;

        final HttpHeader other = (HttpHeader) o;

        return TextUtils.equals(this.name, other.name)
                && TextUtils.equals(this.value, other.value);
    }

    @Override
    public int hashCode() {

        // Combines the name and value hashes with the multiplier 31, so both fields must be
        // non-null for this to succeed.
        int result = this.name.hashCode();
        result = (result * 31) + this.value.hashCode();
        return result;
    }

    @Override
    public String toString() {

        return "Header[name=" + this.name + ",value=" + this.value + "]";
    }
}
