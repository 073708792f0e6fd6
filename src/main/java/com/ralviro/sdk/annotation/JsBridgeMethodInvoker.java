package com.ralviro.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsBridgeMethodInvoker {

    boolean isDeprecated() default false;

    /**
     * Further names under which a page may call the method.
     */
    String[] otherNames() default {};
}
