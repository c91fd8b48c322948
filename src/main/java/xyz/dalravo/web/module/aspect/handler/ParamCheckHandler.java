/*
 * Validates arguments before a controller method runs. It reads the target method's parameters
 * through the AspectJ signature. Any argument marked with Check that is null, or whose named
 * getters return null, is rejected with a ResultException carrying PARAMS_ERROR.
 */
package xyz.dalravo.web.module.aspect.handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Objects;

import org.aspectj.lang.reflect.MethodSignature;

import xyz.dalravo.web.module.aspect.AspectProcess;
import xyz.dalravo.web.module.result.Result;
import xyz.dalravo.web.module.result.ResultDataDefault;
import xyz.dalravo.web.module.result.ResultException;

public class ParamCheckHandler implements IControllerMethodHandler {

    @Override
    public Object before(AspectProcess process) throws Exception {
        Object[] args = process.getArgs();
        MethodSignature signature = (MethodSignature) process.getSignature();
        Method method = signature.getMethod();
        Parameter[] parameters = method.getParameters();
        // Starts at -1 and is bumped first in the loop, so it matches the parameter's position in
        // args even when parameters are skipped.
        int index = -1;
        for (Parameter parameter : parameters) {
            index++;
            Check check = parameter.getAnnotation(Check.class);
            if (Objects.isNull(check)) {
                continue;
            }
            boolean valid = false;
            // A null argument fails without any getter being called, even with the default empty
            // name list.
            if (!Objects.isNull(args[index])) {
                valid = paramsCheck(check, args[index]);
            }
            if (!valid) {
                throw new ResultException(Result.create(ResultDataDefault.PARAMS_ERROR));
            }
        }
        // Reached only when every checked parameter passed.
        return true;
    }

    // Every listed field must have a non-null value, read through its getter
    private boolean paramsCheck(Check check, Object o) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        String[] values = check.value();
        Class<?> aClass = o.getClass();
        for (String val : values) {
            // Empty names, such as the annotation's default entry, are skipped, so a bare Check
            // only demands a non-null argument.
            if (val.isEmpty()) {
                continue;
            }
            String methodName = getMethodName(val);
            // getMethod finds only public getters; a missing one throws NoSuchMethodException out
            // of before rather than a ResultException.
            Method method = aClass.getMethod(methodName);
            Object invoke = method.invoke(o);
            if (invoke == null) {
                return false;
            }
        }
        return true;
    }


    /**
     * Capitalises the first letter and prefixes get, so userName becomes getUserName; an empty
     * name would fail in substring.
     */
    public String getMethodName(String fieldName) {
        return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }
}
