/*
 * Sample Spring Boot app that the tests start; it registers one IControllerMethodHandler bean that
 * logs after each controller method.
 */
package xyz.dalravo.web.example;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import xyz.dalravo.web.module.aspect.AspectProcess;
import xyz.dalravo.web.module.aspect.handler.IControllerMethodHandler;

/**
 * 示例应用：引入 elaina-web 即可，无需扫描 xyz.dalravo.web
 *
 */
@SpringBootApplication
public class ExampleApplication {

    private static final Logger log = LoggerFactory.getLogger(ExampleApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 自定义处理器：记录每个 controller 方法的运行时间与结果
     */
    @Bean
    public IControllerMethodHandler logHandler() {
        // Only after is overridden. It logs the method's short signature, run time in milliseconds
        // and returned value, e.g. execution(ExampleController.person(..)) ran in N ms, result:
        // Ann null null.
        return new IControllerMethodHandler() {
            @Override
            public void after(AspectProcess process, Object before) {
                log.info("{} ran in {} ms, result: {}", process.toShortString(), process.getRunTime(), process.getResult());
            }
        };
    }

}
