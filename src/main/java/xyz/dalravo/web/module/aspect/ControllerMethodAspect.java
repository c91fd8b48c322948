/*
 * Runs every matched controller method through the registered IControllerMethodHandler beans. For
 * each call it builds an AspectProcess and asks each handler whether it applies. It then runs the
 * before hooks of the chosen handlers, invokes the method once, and passes each handler's own
 * before result to its after hook. The method's return value is passed back unchanged.
 */
package xyz.dalravo.web.module.aspect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Import;

import xyz.dalravo.web.module.aspect.handler.IControllerMethodHandler;
import xyz.dalravo.web.module.aspect.handler.NotNullValidationHandler;
import xyz.dalravo.web.module.aspect.handler.ParamCheckHandler;

@Aspect
@Import({NotNullValidationHandler.class, ParamCheckHandler.class})
public class ControllerMethodAspect {

    private static final Logger log = LoggerFactory.getLogger(ControllerMethodAspect.class);

    // Spring injects every IControllerMethodHandler bean here, including the two imported above.
    private final List<IControllerMethodHandler> handlers;

    public ControllerMethodAspect(List<IControllerMethodHandler> handlers) {
        this.handlers = handlers;
    }

    // Because && binds tighter than ||, this matches @Controller types except
    // BasicErrorController, plus every @RestController type.
    @Pointcut("!execution(* org.springframework.boot.autoconfigure.web.servlet.error.BasicErrorController.*(..)) && " +
              "@within(org.springframework.stereotype.Controller) || " +
              "@within(org.springframework.web.bind.annotation.RestController)")
    public void methods() {
    }

    @Around("methods()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        AspectProcess process = AspectProcess.builder(point);
        // Every handle check runs before any before hook, so handle sees the call before any
        // handler has acted on it.
        Map<IControllerMethodHandler, Object> handlerMap = getHandlerMap(process);
        before(handlerMap, process);
        // If the method or a before hook throws, no after hook runs and the exception propagates
        // to the caller.
        process.run();
        after(handlerMap, process);
        return process.getResult();
    }

    private Map<IControllerMethodHandler, Object> getHandlerMap(AspectProcess process) {
        // Using a HashMap means before and after run in hash order, not in the injected list
        // order. Each handler's slot starts as null.
        Map<IControllerMethodHandler, Object> handlerMap = new HashMap<>();
        for (IControllerMethodHandler handler : handlers) {
            if (handler.handle(process)) {
                handlerMap.put(handler, null);
            }
        }
        return handlerMap;
    }

    private void before(Map<IControllerMethodHandler, Object> handlerMap, AspectProcess process) throws Exception {
        for (IControllerMethodHandler handler : handlerMap.keySet()) {
            Object result = handler.before(process);
            // A null result leaves the slot null, and after still runs for that handler with null
            // as its second argument.
            if (Objects.nonNull(result)) {
                handlerMap.put(handler, result);
            }
        }
    }

    private void after(Map<IControllerMethodHandler, Object> handlerMap, AspectProcess process) throws Exception {
        for (Map.Entry<IControllerMethodHandler, Object> entry : handlerMap.entrySet()) {
            entry.getKey().after(process, entry.getValue());
        }
    }

}
