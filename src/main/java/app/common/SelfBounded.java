/*
 * An empty abstract base whose type parameter must be a subclass of itself, as in class Foo
 * extends SelfBounded<Foo>.
 */
package app.common;

public abstract class SelfBounded<T extends SelfBounded<T>> {
}
