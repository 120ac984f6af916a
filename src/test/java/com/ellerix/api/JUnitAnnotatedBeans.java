package com.ellerix.api;

import com.ellerix.api.service.open.push.impl.handle.HangZhouHandle;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The program's beans that carry an org.junit.Test method: Spring Boot's test filter leaves them out
 * of the component scan as if they were tests, so the tests' context registers them here.
 */
@Configuration
public class JUnitAnnotatedBeans {

    @Bean
    public HangZhouHandle hangZhouHandle() {
        return new HangZhouHandle();
    }
}
