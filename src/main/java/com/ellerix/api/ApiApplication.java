/*
 * Boots the Spring application, scanning components under com.ellerix and registering the MyBatis
 * mapper interfaces found in com.ellerix.api.dao.
 */
package com.ellerix.api;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "com.ellerix")
@MapperScan("com.ellerix.api.dao")
public class ApiApplication {

    public static void main(String[] args) {
        SpringApplication.run(ApiApplication.class, args);
    }
}
