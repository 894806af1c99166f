package dk.dortaren.common.ws;

import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.xml.ws.Holder;

import org.apache.log4j.NDC;

public class FlowIdInLogHandler {

    @AroundInvoke
    public Object addFlowIdToLog(InvocationContext ctx) throws Exception {
        // log4j's NDC is per thread, so every log line written during this call carries the flow
        // ID.
        NDC.push(getFlowId(ctx));
        try {
            return ctx.proceed();
        } finally {
            // Done in finally so the thread's next call starts with an empty NDC. Only this call's
            // flow ID is popped, so an outer intercepted call keeps its own.
            NDC.pop();
            if (NDC.getDepth() == 0)
                NDC.remove();
        }
    }

    private String getFlowId(InvocationContext ctx) {
        try {
            for (Object o : ctx.getParameters()) {
                if (o instanceof Holder<?>) {
                    if (((Holder<?>) o).value instanceof Header) {
                        Header header = (Header) ((Holder<?>) o).value;
                        // A Header without Linking throws here, and the catch below turns that
                        // into no-flow-id. A null FlowID is returned as it is.
                        return header.getLinking().getFlowID();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "no-flow-id";
    }

}
