/*
 * Sample endpoints for body binding, field checks and file upload.
 */
package xyz.dalravo.web.example;

import java.util.List;
import java.util.Map;

import lombok.Data;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import xyz.dalravo.web.module.aspect.handler.Check;
import xyz.dalravo.web.module.aspect.handler.NotNull;
import xyz.dalravo.web.module.body.ElainaRequestBody;
import xyz.dalravo.web.module.file.FileDetails;
import xyz.dalravo.web.module.file.FileUpload;

@RestController
public class ExampleController {

    @PostMapping("/person")
    public String person(@ElainaRequestBody("name") String name,
                         @ElainaRequestBody(value = "age", required = false) Integer age,
                         @ElainaRequestBody(parseAllFields = false, required = false) List<String> tags) {
        return name + " " + age + " " + tags;
    }

    @PostMapping("/check")
    public Person check(@Check("name") @ElainaRequestBody Person person) {
        return person;
    }

    @PostMapping("/not-null")
    public Person notNull(@NotNull("name") @ElainaRequestBody Person person) {
        return person;
    }

    @PostMapping("/upload")
    public Map<String, Object> upload(@FileUpload(types = "txt, md") FileDetails file) {
        return Map.of("filepath", file.getFilepath(), "size", file.getSize(), "md5", file.getHashcode());
    }

    @Data
    public static class Person {
        private String name;
        private Integer age;
    }

}
