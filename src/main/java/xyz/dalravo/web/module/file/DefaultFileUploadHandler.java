/*
 * Writes an uploaded file under the configured storage directory, using the generated name that
 * FileDetails provides. It then records the resulting path back on the FileDetails.
 */
package xyz.dalravo.web.module.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认处理器，存储到指定目录  {@link FileUploadProperties#getStoragePath}
 *
 */
public class DefaultFileUploadHandler implements IFileUploadHandler {

    private static final Logger log = LoggerFactory.getLogger(DefaultFileUploadHandler.class);

    private final FileUploadProperties properties;


    public DefaultFileUploadHandler(FileUploadProperties properties) {
        this.properties = properties;
    }

    @Override
    public void save(FileDetails file) throws IOException {
        // The path is plain string concatenation. For example, "/data/up/" plus "a1b2.png" gives
        // "/data/up/a1b2.png", so the storage path needs its trailing separator.
        String filepath = this.properties.getStoragePath() + file.getFilename();
        Path path = Paths.get(filepath);
        // With no options, Files.write creates the file or truncates an existing one, and it fails
        // if the directory is missing.
        Files.write(path, file.getBytes());
        // The path is recorded only after the write succeeds, so a failed save leaves filepath
        // null.
        file.setFilepath(filepath);
    }

}
