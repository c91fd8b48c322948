/*
 * Stores the Spring application context statically when Spring calls setApplicationContext, so
 * static code can fetch beans by name.
 */
package xyz.dalravo.web.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 容器上下文，按名称获取 bean
 *
 */
public class BeanContext implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        BeanContext.context = applicationContext;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        // Needs the context to be set first; a wrong T only fails at the caller's assignment.
        return (T) context.getBean(name);
    }

}
