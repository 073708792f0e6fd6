/*
 * A plain holder of four strings: name, token, code and message. Each has a getter, and the class
 * declares no setters.
 */
package com.solrador.ztb.video.b;

public class UserAccount {
    private String name;
    private String token;
    private String code;
    private String message;

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
