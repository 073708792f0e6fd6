/*
 * Contract for anything shown as a contact: a display name, an ID, and a type that is one of the
 * Type codes 1 to 5.
 */
package com.tencent.im.model;

public interface IContact {
    interface Type {
        int Friend = 1;
        int Team = 2;
        int TeamMember = 3;
        int Msg = 4;
        int Robot = 5;
    }

    String getDisplayName();

    String getContactId();

    int getContactType();
}
