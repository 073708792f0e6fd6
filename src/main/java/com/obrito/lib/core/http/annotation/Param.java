/*
 * Kept at runtime so ApiManager can read it by reflection; parameters whose argument is null are
 * not sent.
 */
package com.obrito.lib.core.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该参数作为名为 value 的请求字段发送；File 类型的参数作为文件上传
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();
}
