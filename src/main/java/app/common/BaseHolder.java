/*
 * Empty public class with no fields or methods, so its instances carry no state.
 */
package app.common;

public class BaseHolder {}
