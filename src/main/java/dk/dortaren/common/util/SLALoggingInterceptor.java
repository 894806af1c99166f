/*
 * Wraps each intercepted call in an SLA log item. The item is built before the call, marked ok or
 * error by the outcome, and stored whether or not the call throws. All instances share one logger
 * through static fields. It is created on the first call with that call's target class names, and
 * later calls from another target get a warning text in the item's description. The message id
 * comes from the first Header in a Holder parameter that has a linking message id, or else is
 * built from the method name, thread id and current time.
 */
package dk.dortaren.common.util;

import dk.medcom.dgws._2006._04.dgws_1_0.Header;
import dk.sdsd.nsp.slalog.api.SLALogConfig;
import dk.sdsd.nsp.slalog.api.SLALogItem;
import dk.sdsd.nsp.slalog.api.SLALogger;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.xml.ws.Holder;

/**
 * Logging SLA and basic performance data to the log system.
 * The message id is taken from a Header parameter of the intercepted method, if present.
 */
public class SLALoggingInterceptor {
    /**
     * Created once under the class lock in initializeSLALogItem, then reused for every target.
     */
    private static SLALogger slaLogger = null;
    
    // Target the logger was first configured with
    private static String initialTargetName = null;
    private static String initialTargetSimpleName = null;
    
    @AroundInvoke
    public Object doSLALogging(InvocationContext ctx) throws Exception {
    	SLALogItem slaLogItem = initializeSLALogItem(ctx);
    	Object result = null;
    	try {
    		result = ctx.proceed();
    		slaLogItem.setCallResultOk();
    	} catch (Exception e) {
    		slaLogItem.setCallResultError(e.getMessage());
    		// Rethrown unchanged after its message is recorded, so the caller sees the same
    		// exception.
    		throw e;
    	} finally {
    		slaLogItem.store();
    	}
    	return result;
    }
    
    private String getMessageId(InvocationContext ctx) {
    	Object[] params = ctx.getParameters();
    	for(Object p : params) {
    		if (p != null && p instanceof Holder<?>) {
    			Holder<?> holder = (Holder<?>)p;
    			Object holdObj = holder.value;
    			if (holdObj instanceof Header) {
    				Header header = (Header)holdObj;
    				if (header.getLinking() != null) {
    					String messageID = header.getLinking().getMessageID();
    					if (messageID != null) {
    						return messageID;
    					}
    				}
    			}
    		}
    	}
    	// Fallback 
    	return ctx.getMethod().getName() + "-" + Thread.currentThread().getId() + "-" + System.currentTimeMillis(); 
    }
    
    private SLALogItem initializeSLALogItem(InvocationContext ctx) {    	
    	String targetName = ctx.getTarget().getClass().getName();
    	String targetSimpleName = ctx.getTarget().getClass().getSimpleName();
    	String methodName = ctx.getMethod().getName();
    	// Locking on the class stops two concurrent first calls from each creating a logger and
    	// overwriting the initial names.
    	synchronized (SLALoggingInterceptor.class) {
    	if (slaLogger == null) {
    		slaLogger = new SLALogConfig(targetName, targetSimpleName).getSLALogger();
    		initialTargetName = targetName;
            initialTargetSimpleName= targetSimpleName;
    	}           
    	}

        // Warn in the log item when the target differs from the one the logger was configured with
        SLALogItem slaLogItem = null;
        if (initialTargetName.equals(targetName) && initialTargetSimpleName.equals(targetSimpleName)) {  
        	slaLogItem = slaLogger.createLogItem(methodName, targetName + "." + methodName);
        } else {
            slaLogItem = slaLogger.createLogItem(methodName, "WARN: targetName has changed: <" + targetName + "/" + targetSimpleName + ">,<" +
            		 initialTargetName + "/" + initialTargetSimpleName + ">." + methodName);            
        }

        slaLogItem.setMessageId(getMessageId(ctx));
        return slaLogItem;
    }
}
