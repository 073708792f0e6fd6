/*
 * Names a method by packageName and name as a BaseEntity request; both strings are null until set,
 * and nothing here checks them.
 */
package com.ralviro.sdk.core.entity.userpackage;

import com.ralviro.sdk.core.entity.BaseEntity;

public class MethodReq extends BaseEntity<MethodReq> {

    private String packageName;
    private String name;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
