/*
 * Defines the hooks around one controller call. handle decides whether the handler takes part, and
 * a non-null value from before is given back to after. The defaults take part and do nothing.
 */
package xyz.dalravo.web.module.aspect.handler;

import xyz.dalravo.web.module.aspect.AspectProcess;

public interface IControllerMethodHandler {

    default boolean handle(AspectProcess process) {
        return true;
    }

    default Object before(AspectProcess aspectProcess) throws Exception {
        return null;
    }

    default void after(AspectProcess aspectProcess, Object before) throws Exception {
    }

}
