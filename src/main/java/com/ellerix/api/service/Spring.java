/*
 * Gives static access to the Spring context, so code that is not itself a bean can still look up
 * beans by name.
 */
package com.ellerix.api.service;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 按名称获取Spring容器中的bean
 */
@Component
public class Spring implements ApplicationContextAware {

    /**
     * Set once, when Spring calls setApplicationContext; calling getBean before that throws
     * NullPointerException.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }
}
