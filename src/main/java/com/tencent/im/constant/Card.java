/*
 * Small contracts for items that expose a user id or a number, plus invite-count thresholds of
 * 1,000, 10,000 and 100,000.
 */
package com.tencent.im.constant;

public interface Card {

    public interface FriendProperty {
        public String getUserId();
    }

    public interface NumberProperty {
        public int getNumber();
    }

    public interface InviteNumber {
        public static final int P10_000 = 10000;
        public static final int P1000 = 1000;
        public static final int P100_000 = 100_000;
    }

}
