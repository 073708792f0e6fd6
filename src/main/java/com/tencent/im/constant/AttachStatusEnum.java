/*
 * Codes for an attachment's transfer state. statusOfValue maps an int back to its constant, and
 * any unknown value falls back to def (0).
 */
package com.tencent.im.constant;

public enum AttachStatusEnum {

    def(0),

    transferring(1),

    transferred(2),

    fail(3);

    AttachStatusEnum(int value) {
        this.value = value;
    }

    public static AttachStatusEnum statusOfValue(int value) {
        AttachStatusEnum[] values = AttachStatusEnum.values();
        for (AttachStatusEnum one : values) {
            if (one.getValue() == value) {
                return one;
            }
        }
        return def;
    }

    public int getValue() {
        return value;
    }

    private int value;
}
