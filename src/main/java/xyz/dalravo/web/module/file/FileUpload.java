package xyz.dalravo.web.module.file;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 文件上传注解
 *
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface FileUpload {

    /**
     * 关联文件别名
     *
     * @return name
     */
    String value() default "file";

    /**
     * 文件类型名
     *
     * @return filetype
     */
    String types() default "*";

    /**
     * 自定义处理器
     *
     * @return handler name
     */
    String handler() default "";

}
