/*
 * InstanceFactory whose create casts its argument to GeneratedMessageBase and returns that
 * message's newMutableInstance result; any other argument type throws ClassCastException.
 */
package app.common;

@SchemaMarker
final class MutableInstanceFactory implements InstanceFactory {
    public MutableInstanceFactory() {
    }

    @Override // app.common.InstanceFactory
    public final GeneratedMessageBase create(Object obj) {
        return ((GeneratedMessageBase) obj).newMutableInstance();
    }
}
