package app.common;

import app.common.bi3;
import app.common.bl0;
import app.common.do1;
import app.common.el0;
import app.common.ll1;
import app.common.np4;
import app.common.xr0;

@xr0(c = "kotlinx.coroutines.flow.FlowKt__EmittersKt$onEmpty$$inlined$unsafeFlow$1", f = "Emitters.kt", l = {110, 118}, m = "collect")
@bi3
public final class EmptyFlowContinuation extends el0 {
    public Object savedState;
    public ll1 savedCollector;
    public np4.a_2 savedRef;
    public int label;
    public Object result;
    public final do1 flow;

    public EmptyFlowContinuation(do1 flow, bl0 continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }

}
