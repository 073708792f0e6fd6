// Stands in for the X5 geolocation permission callback; the system web view's callback is
// handed on through it.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
}
