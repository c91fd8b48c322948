package xyz.dalravo.web.module.file;

import java.io.IOException;

/**
 * 自定义文件处理器，需要用 {@link FileUpload} 注释中的
 * {@link FileUpload#handler} 指定处理器在容器中的 key (bean name)
 *
 */
public interface IFileUploadHandler {

    /**
     * 文件保存
     *
     * @param file {@link FileDetails#getFilename()} 获取文件名
     *             {@link FileDetails#getSize()} 获取文件大小
     *             {@link FileDetails#getBytes()} 获取文件数据(字节数据)
     */
    void save(FileDetails file) throws IOException;

}
