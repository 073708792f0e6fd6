// Stand-in for the runtime-permission helper library (com.easypermissions), which no registry serves
// under this package: marks a method that EasyPermissions runs once every permission asked for under
// the given request code is granted.
package com.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

	int value();
}
