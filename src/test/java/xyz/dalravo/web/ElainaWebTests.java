/*
 * Starts ExampleApplication on a random port together with NamedHandlerConfig and checks the
 * library end to end over real HTTP. The post and upload helpers send JSON or multipart requests
 * through TestRestTemplate. Tests then assert on the response, on log lines captured by
 * OutputCaptureExtension, and on files in the configured storage directory, deleting the files
 * they create.
 */
package xyz.dalravo.web;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.DigestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import xyz.dalravo.web.example.ExampleApplication;
import xyz.dalravo.web.module.file.FileDetails;
import xyz.dalravo.web.module.file.FileUpload;
import xyz.dalravo.web.module.file.IFileUploadHandler;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * 通过示例应用测试 elaina-web
 *
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Import(ElainaWebTests.NamedHandlerConfig.class)
@ExtendWith(OutputCaptureExtension.class)
class ElainaWebTests {

    /**
     * What ResultExceptionHandler writes for a PARAMS_ERROR Result; it is compared as exact text,
     * so field order matters.
     */
    private static final String PARAMS_ERROR = "{\"code\":400,\"message\":\"params error\"}";

    /**
     * Upload payload of 12 bytes, so a stored upload must report size 12.
     */
    private static final byte[] CONTENT = "hello elaina".getBytes(StandardCharsets.UTF_8);

    @Autowired
    private TestRestTemplate rest;

    @Value("${elaina.web.file.storage-path}")
    private String storagePath;

    @Test
    void bodyFillsEachParameterFromOneBody() {
        assertThat(post("/person", "{\"name\":\"Ann\",\"age\":7,\"tags\":[\"a\",\"b\"]}")).isEqualTo("Ann 7 [a, b]");
        // The extra field other is ignored, and Person is written back with only name and age.
        assertThat(post("/check", "{\"name\":\"Ann\",\"age\":7,\"other\":1}")).isEqualTo("{\"name\":\"Ann\",\"age\":7}");
    }

    @Test
    void missingPartIsNullUnlessRequired() {
        // age is JSON null and tags is absent; both are optional, so each becomes null.
        assertThat(post("/person", "{\"name\":\"Bob\",\"age\":null}")).isEqualTo("Bob null null");
        // name is required, so leaving it out yields the 400 Result.
        assertThat(post("/person", "{\"age\":7}")).isEqualTo(PARAMS_ERROR);
        // An empty body has no name field either.
        assertThat(post("/person", "")).isEqualTo(PARAMS_ERROR);
    }

    @Test
    void checkRefusesNullFieldBeforeTheMethodRuns(CapturedOutput output) {
        assertThat(post("/check", "{\"age\":7}")).isEqualTo(PARAMS_ERROR);
        // logHandler writes this text only after a controller method ran, so its absence shows
        // check was never called.
        assertThat(output).doesNotContain("ExampleController.check(..)) ran");
    }

    @Test
    void notNullRefusesNullField() {
        // NotNull does not map to a Result; the failure surfaces as the default error body with
        // status 500.
        assertThat(post("/not-null", "{\"age\":7}")).contains("\"status\":500", "Person.name is null");
        assertThat(post("/not-null", "{\"name\":\"Ann\"}")).isEqualTo("{\"name\":\"Ann\",\"age\":null}");
    }

    @Test
    void ownHandlerSeesEachMethodsResult(CapturedOutput output) {
        post("/person", "{\"name\":\"Ann\"}");
        // logHandler's line names the method and prints its return value.
        assertThat(output).contains("execution(ExampleController.person(..)) ran in", "result: Ann null null");
    }

    @Test
    void uploadIsStoredUnderNewName() throws Exception {
        Map<?, ?> first = upload("/upload", "file", "a.txt");
        Path stored = Path.of((String) first.get("filepath"));
        // Stored directly in the configured storage directory.
        assertThat(stored.getParent()).isEqualTo(Path.of(storagePath));
        assertThat(Files.readAllBytes(stored)).isEqualTo(CONTENT);
        // md5 is the lowercase hex digest of the content, the same form HashUtils produces.
        assertThat(first.get("md5")).isEqualTo(DigestUtils.md5DigestAsHex(CONTENT));
        assertThat(first.get("size")).isEqualTo(CONTENT.length);

        Map<?, ?> second = upload("/upload", "file", "b.MD");
        // Each upload gets its own path.
        assertThat(second.get("filepath")).isNotEqualTo(first.get("filepath"));
        Files.delete(stored);
        Files.delete(Path.of((String) second.get("filepath")));
    }

    @Test
    void uploadIsRefused() throws Exception {
        assertThat(upload("/upload", "file", "a.exe").get("message")).isEqualTo("file type not allowed");
        try (Stream<Path> files = Files.list(Path.of(storagePath))) {
            // No UUID-named .exe file may be left behind, so the refusal happens before anything
            // is written.
            assertThat(files).noneMatch(path -> path.getFileName().toString().matches("[0-9a-f-]{36}\\.exe"));
        }
        // With the part named other instead of file, the upload fails with this message.
        assertThat(upload("/upload", "other", "a.txt").get("message")).isEqualTo("file file upload failed");
    }

    @Test
    void namedHandlerIsUsed() {
        // The path comes from memoryFileHandler, which prefixes the file name with memory:.
        assertThat((String) upload("/memory", "file", "a.txt").get("filepath")).startsWith("memory:").endsWith(".txt");
    }

    private String post(String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Returns the raw response text, so the assertions compare exact JSON.
        return rest.postForObject(path, new HttpEntity<>(json, headers), String.class);
    }

    private Map<?, ?> upload(String path, String part, String filename) {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // Overrides getFilename because a ByteArrayResource has none, and without a filename the
        // form converter would send this part as a plain field rather than a file.
        form.add(part, new ByteArrayResource(CONTENT) {
            @Override
            public String getFilename() {
                return filename;
            }
        });
        return rest.postForObject(path, form, Map.class);
    }

    @TestConfiguration
    static class NamedHandlerConfig {

        /**
         * The bean name comes from this method name, and handler = memoryFileHandler refers to it.
         */
        @Bean
        IFileUploadHandler memoryFileHandler() {
            // Only records a path; nothing is written to disk.
            return file -> file.setFilepath("memory:" + file.getFilename());
        }

        @RestController
        static class MemoryController {

            @PostMapping("/memory")
            Map<String, Object> upload(@FileUpload(handler = "memoryFileHandler") FileDetails file) {
                return Map.of("filepath", file.getFilepath());
            }
        }
    }

}
