/*
 * Marks a class whose stack frames Log skips when choosing caller frames for a record.
 */
package com.quavavo.o2o.common.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NoStackTrace {
}
