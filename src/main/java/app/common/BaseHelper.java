/*
 * Final subclass of HelperBase that declares no members, so it behaves as HelperBase does and
 * cannot be extended.
 */
package app.common;

public final class BaseHelper extends HelperBase {
}
