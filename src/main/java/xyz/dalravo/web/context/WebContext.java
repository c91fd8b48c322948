/*
 * Gives static access to one uploaded file of a Spring web request.
 */
package xyz.dalravo.web.context;

import java.util.Objects;

import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartRequest;

/**
 * 请求上下文工具
 *
 */
public class WebContext {

    /**
     * 获取上传的文件
     *
     * @return 该名称的文件，请求不是 multipart 或没有该文件时为 null
     */
    public static MultipartFile getFile(NativeWebRequest request, String name) {
        // Unwraps the multipart view of the request; a request not parsed as multipart gives null
        // here, so the method returns null instead of failing.
        MultipartRequest multipartRequest = request.getNativeRequest(MultipartRequest.class);
        if (Objects.isNull(multipartRequest)) {
            return null;
        }
        return multipartRequest.getFile(name);
    }

}
