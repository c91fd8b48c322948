/*
 * Binds each controller parameter marked ElainaRequestBody from the JSON request body. For every
 * such parameter it parses the whole body again, picks one field or the whole object, and converts
 * that node to the parameter's full generic type, so several parameters can share one body. This
 * relies on the input stream being readable repeatedly, as RepeatableRequest allows. A missing or
 * JSON null value gives null, or a ResultException carrying PARAMS_ERROR when the parameter is
 * required.
 */
package xyz.dalravo.web.module.body;

import java.util.Objects;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.servlet.http.HttpServletRequest;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

import xyz.dalravo.web.module.result.Result;
import xyz.dalravo.web.module.result.ResultDataDefault;
import xyz.dalravo.web.module.result.ResultException;

/**
 * {@link ElainaRequestBody} 参数解析器，从 JSON 请求体中取值
 *
 */
public class RequestBodyArgumentResolver implements HandlerMethodArgumentResolver {

    // 忽略参数类型中没有的属性：一个请求体会填充多个参数
    private final ObjectMapper objectMapper = Jackson2ObjectMapperBuilder.json().build();

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(ElainaRequestBody.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer container,
                                  NativeWebRequest request, WebDataBinderFactory factory) throws Exception {

        ElainaRequestBody annotation = parameter.getParameterAnnotation(ElainaRequestBody.class);
        assert annotation != null;
        HttpServletRequest servletRequest = request.getNativeRequest(HttpServletRequest.class);
        assert servletRequest != null;
        JsonNode body = objectMapper.readTree(servletRequest.getInputStream());

        String name = annotation.value();
        // An explicit value wins. With no value and parseAllFields false, the parameter's own name
        // is the key, e.g. tags reads body.tags. With no value and parseAllFields true, the whole
        // body is used.
        if (!StringUtils.hasLength(name) && !annotation.parseAllFields()) {
            name = parameter.getParameterName();
        }
        JsonNode node = StringUtils.hasLength(name) ? body.get(name) : body;

        if (Objects.isNull(node) || node.isMissingNode() || node.isNull()) {
            if (annotation.required()) {
                throw new ResultException(Result.create(ResultDataDefault.PARAMS_ERROR));
            }
            return null;
        }
        return objectMapper.convertValue(node, objectMapper.constructType(parameter.getGenericParameterType()));
    }

}
