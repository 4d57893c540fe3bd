/*
 * A function object that always throws, and its message reports the index captured at construction
 * rather than the argument it receives.
 */
package app.common;

@SynthesizedAnnotation
final class IndexErrorLambda extends LambdaBase<Object> implements OneArgFunction<Integer, Object> {
    public final int index;

    public IndexErrorLambda(int index) {
        super(1);
        this.index = index;
    }

    @Override
    public final Object invoke(Object index) {
        ((Number) index).intValue();
        throw new IndexOutOfBoundsException("Collection doesn't contain element at index " + this.index + ".");
    }
}
