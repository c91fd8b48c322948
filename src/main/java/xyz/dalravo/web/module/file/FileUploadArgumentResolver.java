/*
 * Resolves FileDetails parameters that carry @FileUpload. It fetches the named multipart part,
 * wraps it, and checks its suffix against the allowed types. It then looks up a save handler by
 * bean name and saves the file before the controller method receives it. Any failure along the way
 * ends the request with a FileUploadException.
 */
package xyz.dalravo.web.module.file;

import java.io.IOException;
import java.util.Objects;

import org.apache.tomcat.util.http.fileupload.FileUploadException;
import org.springframework.context.annotation.Import;
import org.springframework.core.MethodParameter;
import org.springframework.lang.NonNull;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.multipart.MultipartFile;

import xyz.dalravo.web.context.BeanContext;
import xyz.dalravo.web.context.WebContext;

/**
 * 文件上传参数解析器
 *
 */
@Import(DefaultFileUploadHandler.class)
public class FileUploadArgumentResolver implements HandlerMethodArgumentResolver {

    /**
     * This must match the bean name declared in WebAutoConfiguration.
     */
    public static final String default_handler_bean = "defaultFileHandler";


    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // The annotation alone is not enough; the declared type must be exactly FileDetails, not a
        // subclass.
        return parameter.hasParameterAnnotation(FileUpload.class) &&
               parameter.getParameterType() == FileDetails.class;
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer container,
                                  NativeWebRequest request, WebDataBinderFactory factory) throws Exception {

        FileUpload annotation = parameter.getParameterAnnotation(FileUpload.class);
        // The assert runs only with -ea; supportsParameter already guarantees the annotation is
        // present.
        assert annotation != null;
        String fileName = annotation.value();

        // A missing part is reported as a failed upload, naming the expected field.
        MultipartFile multipartFile = WebContext.getFile(request, fileName);
        if (Objects.isNull(multipartFile)) {
            throw new FileUploadException("file " + fileName + " upload failed");
        }

        // This throws if the part has no original filename.
        FileDetails fileDetails = new FileDetails(multipartFile);

        if (!this.checkFileType(annotation, fileDetails.getSuffix())) {
            throw new FileUploadException("file type not allowed");
        }

        String handlerName = annotation.handler();
        if (!StringUtils.hasLength(handlerName)) {
            handlerName = default_handler_bean;
        }
        // A name that matches no bean, or a bean that is not an IFileUploadHandler, fails here,
        // before anything is written.
        IFileUploadHandler handler = BeanContext.getBean(handlerName);

        try {
            handler.save(fileDetails);
            return fileDetails;
        } catch (IOException e) {
            throw new FileUploadException("file save failed");
        }

    }

    /**
     * Types are comma-separated, trimmed and compared without case. For example, types "png, JPG"
     * accepts suffix "jpg". Only the exact value "*" allows everything, and suffixes are compared
     * without a leading dot.
     */
    private boolean checkFileType(@NonNull FileUpload annotation, String fileSuffix) {
        String types = annotation.types();
        if ("*".equals(types)) {
            return true;
        }
        String[] typeArr = types.split(",");
        for (String type : typeArr) {
            if (type.trim().equalsIgnoreCase(fileSuffix)) {
                return true;
            }
        }
        return false;
    }

}
