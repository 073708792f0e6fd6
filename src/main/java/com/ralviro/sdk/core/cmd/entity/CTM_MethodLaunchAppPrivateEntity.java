/*
 * Carries six string values by position, set once through the constructor and kept in public
 * fields; the class gives them no meaning.
 */
package com.ralviro.sdk.core.cmd.entity;

public class CTM_MethodLaunchAppPrivateEntity {

    public String value0;
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;

    public CTM_MethodLaunchAppPrivateEntity(String value0, String value1, String value2, String value3, String value4, String value5) {
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
    }
}
