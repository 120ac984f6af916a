// Stand-in for the maker's utility library (commonbase): checks the @NotNull fields of a bean.
package com.ellerix.commonbase.validator;

import java.lang.reflect.Field;

import com.ellerix.commonbase.annotation.NotNull;

public class Validator {

    /**
     * False for null, or when a field marked @NotNull (in the class or its superclasses) is null.
     */
    public static boolean validate(Object bean) {
        if (bean == null) {
            return false;
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(NotNull.class)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    if (field.get(bean) == null) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }
        return true;
    }
}
