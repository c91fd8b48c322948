/*
 * Validates @NotNull parameters before a controller method runs. It reads the method's declared
 * parameters from the signature and pairs them by position with the actual arguments. Any
 * annotated argument that is null, or any listed property whose getter returns null, raises
 * IllegalArgumentException, which stops the call before it proceeds. It relies on the default
 * handle, so it is applied to every intercepted method.
 */
package xyz.dalravo.web.module.aspect.handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Objects;

import org.aspectj.lang.reflect.MethodSignature;

import xyz.dalravo.web.module.aspect.AspectProcess;

public class NotNullValidationHandler implements IControllerMethodHandler {

    @Override
    public Object before(AspectProcess process) throws Exception {
        Object[] args = process.getArgs();
        // The cast assumes the join point is a method execution, which the aspect's execution and
        // @within pointcut produces.
        Parameter[] parameters = ((MethodSignature) process.getSignature()).getMethod().getParameters();
        // The index starts at -1 and is incremented first, so parameters[i] always lines up with
        // args[i].
        int index = -1;
        for (Parameter parameter : parameters) {
            index++;
            NotNull notNull = parameter.getAnnotation(NotNull.class);
            if (Objects.isNull(notNull)) {
                continue;
            }
            if (Objects.isNull(args[index])) {
                throw new IllegalArgumentException(parameter.getClass().getSimpleName() + " is null");
            }
            this.paramsCheck(notNull, args[index]);
        }
        // The return value is only stored by the aspect; this handler has no after hook to read
        // it.
        return true;
    }

    private void paramsCheck(NotNull notNull, Object o)
            throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {

        String[] values = notNull.value();
        Class<?> aClass = o.getClass();

        for (String val : values) {
            // 空字符串（默认值）表示不检查属性
            if (val.isEmpty()) {
                continue;
            }
            String methodName = getMethodName(val);
            // getMethod finds only public methods, so a missing or non-public getter throws
            // NoSuchMethodException rather than a validation error.
            Method method = aClass.getMethod(methodName);
            Object invoke = method.invoke(o);
            if (invoke == null) {
                throw new IllegalArgumentException(aClass.getSimpleName() + '.' + val + " is null");
            }
        }
    }

    /**
     * Only the first character is upper-cased. For example, "userName" becomes "getUserName".
     */
    public String getMethodName(String fieldName) {
        return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }
}
