/*
 * Marker annotation for methods, kept at run time so reflection can find it. It carries no values.
 */
package com.ralviro.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface C2M {
}
