/*
 * Single TriFunction whose body is chosen by kind. Kind 0 adds a navigation argument to a route
 * pattern, 1 builds a channel cancel handler, 2 forwards a throwable to a callback, and any other
 * value releases a semaphore. The target and the used arguments must have the types the chosen
 * branch casts them to, or the cast throws. Every branch except kind 1 returns
 * UnitResult.INSTANCE.
 */
package app.common;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Three-argument callback shared by several call sites; {@code kind} selects the body that runs.
 */
public final class FunctionDispatcher implements TriFunction {
    public final int kind;
    public final Object target;

    public FunctionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // app.common.TriFunction
    public final Object invoke(Object first, Object second, Object third) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    RoutePatternBuilder builder = (RoutePatternBuilder) target;
                    int index = (Integer) first;
                    String argName = (String) second;
                    NavArgType navType = (NavArgType) third;
                    NullChecks.checkParameter(argName, "argName");
                    NullChecks.checkParameter(navType, "navType");
                    // An argument goes into the path unless its type is a CollectionArgType or the
                    // serializer descriptor marks the element at index as optional; either
                    // condition sends it to the query instead.
                    RoutePatternBuilder.ArgumentPlacement placement = !(navType instanceof CollectionArgType) && !builder.serializer.getDescriptor().isElementOptional(index) ? RoutePatternBuilder.ArgumentPlacement.PATH : RoutePatternBuilder.ArgumentPlacement.QUERY;
                    switch (placement) {
                        case PATH:
                            {
                                String placeholder = "{" + argName + "}";
                                // E.g. with path "detail" and argName "id", the path becomes
                                // "detail/{id}".
                                builder.path = builder.path + "/" + placeholder;
                                break;
                            }
                        case QUERY:
                            // A query argument is passed to addQuery with its name and the same
                            // {argName} placeholder as the value.
                            builder.addQuery(argName, "{" + argName + "}");
                            break;
                        default:
                            throw new NoBranchMatchedException();
                    }
                    return UnitResult.INSTANCE;
                }
            case 1:
                {
                    ChannelBuffer channel = (ChannelBuffer) target;
                    SelectTarget select = (SelectTarget) first;
                    AtomicLongFieldUpdater counter = ChannelBuffer.counterUpdater;
                    // Only the select target and the third argument are used; the second argument
                    // is ignored.
                    return new ChannelCancelHandler(third, channel, select);
                }
            case 2:
                {
                    ThrowableCallback callback = (ThrowableCallback) target;
                    Throwable cause = (Throwable) first;
                    ExecutionContext context = (ExecutionContext) third;
                    AtomicIntegerFieldUpdater decision = CancellableTask.decisionUpdater;
                    // Only the throwable is passed on; the second and third arguments are not
                    // used.
                    callback.invoke(cause);
                    return UnitResult.INSTANCE;
                }
            default:
                {
                    PermitSemaphore semaphore = (PermitSemaphore) target;
                    Throwable cause = (Throwable) first;
                    UnitResult unit = (UnitResult) second;
                    ExecutionContext context = (ExecutionContext) third;
                    AtomicReferenceFieldUpdater head = PermitSemaphore.headUpdater;
                    // release is called whatever the cause argument holds.
                    semaphore.release();
                    return UnitResult.INSTANCE;
                }
        }
    }
}
