/*
 * Adds two parameter resolvers to Spring MVC, one for @ElainaRequestBody-style bodies and one for
 * @FileUpload parameters. It also registers a String message converter that is injected from the
 * context.
 */
package xyz.dalravo.web.module;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import xyz.dalravo.web.module.body.RequestBodyArgumentResolver;
import xyz.dalravo.web.module.file.FileUploadArgumentResolver;

public class WebConfig implements WebMvcConfigurer {

    /**
     * This is the HttpMessageConverter<String> bean from the context; startup fails if no bean of
     * that type exists.
     */
    final HttpMessageConverter<String> converter;

    public WebConfig(HttpMessageConverter<String> converter) {
        this.converter = converter;
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Resolvers added here are consulted after Spring MVC's built-in ones. A parameter already
        // claimed by a built-in resolver never reaches these two.
        argumentResolvers.add(new RequestBodyArgumentResolver());
        argumentResolvers.add(new FileUploadArgumentResolver());
    }

    @Override
    public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Once a configurer adds to this list, Spring MVC skips its default converter
        // registration, so only converters added by configurers are used.
        converters.add(converter);
    }
}
