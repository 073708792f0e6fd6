package com.ralviro.sdk.crash;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

    /**
     * Name and value of each static field; arrays are written out element by element.
     */
    public static Map<String, String> getFields(Field[] fields) {
        Map<String, String> r = new HashMap<>();
        for (Field field : fields) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Object[]) {
                    r.put(field.getName(), java.util.Arrays.toString((Object[]) value));
                } else if (value != null && value.getClass().isArray()) {
                    String s = java.util.Arrays.deepToString(new Object[]{value});
                    r.put(field.getName(), s.substring(1, s.length() - 1));
                } else {
                    r.put(field.getName(), String.valueOf(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return r;
    }
}
