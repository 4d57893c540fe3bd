package app.common;

/**
 * A navigation argument type holding a collection; such arguments go in the query.
 */
abstract class CollectionArgType extends NavArgType {
}
