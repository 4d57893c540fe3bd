/*
 * Writes the four fields of a fixed message to an output in the order first, second, third,
 * fourth. It then returns a value produced by the supplier.
 */
package app.common;

class FieldValueProvider implements Pipeline.Stage.Reader<Object> {

    public final Pipeline.Message request;
    public final Pipeline.Message.Factory supplier;

    public FieldValueProvider(Pipeline.Message request, Pipeline.Message.Factory supplier) {
        this.request = request;
        this.supplier = supplier;
    }

    @Override
    public final Object encode(Pipeline.Input reader, Pipeline.Output socket) {
        Pipeline.Message request = this.request;
        socket.accept(request.first);
        socket.accept(request.second);
        socket.accept(request.third);
        socket.accept(request.fourth);
        // The supplier is called only after all four writes, so the output has received every
        // field before the result is made.
        return supplier.apply();
    }

    @Override
    public final String toString() {
        return supplier.toString();
    }
}
