package app.common;

/**
 * What ProductFactory makes; it has no members of its own.
 */
public class Product {
}
