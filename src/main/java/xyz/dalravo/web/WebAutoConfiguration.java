/*
 * Wires up the web module. The imports register the MVC customizations, the bean lookup context,
 * the exception handler and the controller aspect. FileUploadProperties is bound from
 * configuration and passed through the constructor into the default upload handler. Two beans are
 * added: a servlet filter mapped to every path, and the file handler that
 * FileUploadArgumentResolver falls back to when an upload names no handler.
 */
package xyz.dalravo.web;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import xyz.dalravo.web.context.BeanContext;
import xyz.dalravo.web.core.ReplaceRequestFilter;
import xyz.dalravo.web.module.WebConfig;
import xyz.dalravo.web.module.aspect.ControllerMethodAspect;
import xyz.dalravo.web.module.file.DefaultFileUploadHandler;
import xyz.dalravo.web.module.file.FileUploadProperties;
import xyz.dalravo.web.module.file.IFileUploadHandler;
import xyz.dalravo.web.module.result.ResultExceptionHandler;

@Import({
        WebConfig.class,
        BeanContext.class,
        ResultExceptionHandler.class,
        ControllerMethodAspect.class
})
@Configuration
@EnableConfigurationProperties(FileUploadProperties.class)
public class WebAutoConfiguration {

    private final FileUploadProperties fileUploadProperties;

    public WebAutoConfiguration(FileUploadProperties fileUploadProperties) {
        this.fileUploadProperties = fileUploadProperties;
    }

    @Bean
    public FilterRegistrationBean<ReplaceRequestFilter> requestReplaceFilter() {
        FilterRegistrationBean<ReplaceRequestFilter> registration = new FilterRegistrationBean<>();
        // The filter is built directly rather than taken from the context, so it gets no injected
        // dependencies.
        ReplaceRequestFilter filter = new ReplaceRequestFilter();
        registration.setFilter(filter);
        registration.addUrlPatterns("/*");
        return registration;
    }

    // This bean name must stay equal to FileUploadArgumentResolver.default_handler_bean. That
    // resolver looks handlers up by name, so renaming only one side breaks uploads that do not
    // name a handler.
    @Bean("defaultFileHandler")
    public IFileUploadHandler defaultFileUploadHandler() {
        return new DefaultFileUploadHandler(fileUploadProperties);
    }

}
