/*
 * Marks a controller parameter that must not be null. value names properties whose getters must
 * also return non-null.
 */
package xyz.dalravo.web.module.aspect.handler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface NotNull {

    /**
     * Each name is turned into a public no-argument getter, for example "email" becomes getEmail.
     */
    String[] value() default "";

}
