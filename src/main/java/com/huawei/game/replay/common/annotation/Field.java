/*
 * Annotation that selects which request fields are serialized and the key each one is written
 * under.
 */
package com.huawei.game.replay.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that JsonEncodeUtils writes, under the given key (the field name when empty).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Field {
    /**
     * An empty value means the field's own name is used as the key.
     */
    String value() default "";
}
