/*
 * Wraps one uploaded MultipartFile. It checks that the upload has an original name and derives the
 * file's suffix from it. Size, bytes and hash are read from the upload, while the stored name is
 * generated. A save handler later records where the file was written.
 */
package xyz.dalravo.web.module.file;

import java.io.IOException;
import java.util.Objects;

import org.apache.tomcat.util.http.fileupload.FileUploadException;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

import xyz.dalravo.web.util.HashUtils;
import xyz.dalravo.web.util.UUIDUtils;

/**
 * 上传文件的详细信息
 *
 * @see IFileUploadHandler
 */
public class FileDetails {

    private final MultipartFile multipartFile;

    private String filename;
    private final String suffix;
    private String hashcode;

    private String filepath;

    public FileDetails(MultipartFile file) throws FileUploadException {
        this.multipartFile = file;
        String filename = file.getOriginalFilename();
        if (!StringUtils.hasLength(filename)) {
            // An upload without an original filename is rejected here, so a FileDetails always has
            // a suffix.
            throw new FileUploadException("failed to get file name");
        }
        // The suffix is the text after the last dot. "a.tar.gz" gives "gz", and a name with no dot
        // gives the whole name, because -1 + 1 = 0.
        this.suffix = filename.substring(filename.lastIndexOf(".") + 1);
    }

    // ================================= ↓↓ getter、setter ↓↓ ==================================== //

    public String getFilename() {
        // The base name is created on first call and then reused, so every later call and the
        // saved file agree on the same name. The original name is not used.
        if (Objects.isNull(this.filename)) {
            this.filename = UUIDUtils.create();
        }
        return this.filename + "." + this.suffix;
    }

    public Long getSize() {
        return this.multipartFile.getSize();
    }

    public byte[] getBytes() throws IOException {
        return this.multipartFile.getBytes();
    }

    public String getHashcode() {
        // The hash is computed over the full content. If reading fails, the stack trace is printed
        // and null is returned, and the next call tries again.
        if (Objects.isNull(this.hashcode)) {
            try {
                this.hashcode = HashUtils.md5(this.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return hashcode;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setFilepath(final String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }

}
