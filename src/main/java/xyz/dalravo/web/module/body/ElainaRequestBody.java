package xyz.dalravo.web.module.body;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求体注释
 *
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ElainaRequestBody {

    /**
     * 请求属性别名
     *
     * @return 使用该别名，去参数列表获取属性值
     */
    String value() default "";

    /**
     * 是否必要存在
     *
     * @return true: 必要存在，false：不必要
     */
    boolean required() default true;

    /**
     * 是否需要解析所有属性
     *
     * @return true：都要解析
     *         false：只解析被标记的属性
     */
    boolean parseAllFields() default true;

}
