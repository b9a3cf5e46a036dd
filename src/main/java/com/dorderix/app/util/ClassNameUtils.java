package com.dorderix.app.util;

/**
 * Class names for log tags.
 */
public class ClassNameUtils {

    public static String getClassSimpleName(Class<?> clazz) {
        return clazz.getSimpleName();
    }
}
