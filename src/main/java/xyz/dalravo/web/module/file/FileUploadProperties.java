/*
 * Binds elaina.web.file settings; the storage path falls back to the working directory when it is
 * not set.
 */
package xyz.dalravo.web.module.file;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.util.StringUtils;

/**
 * 文件上传模块，配置属性类 {@link FileUpload}
 *
 */
@Data
@ConfigurationProperties(prefix = "elaina.web.file")
public class FileUploadProperties {

    /**
     * 文件存储路径
     */
    private String storagePath;

    public String getStoragePath() {
        // An unset or empty value yields user.dir plus "/". A configured value is returned as-is,
        // so it should end with a separator.
        if (!StringUtils.hasLength(this.storagePath)) {
            String dir = System.getProperty("user.dir");
            return dir + "/";
        }
        return storagePath;
    }
}
