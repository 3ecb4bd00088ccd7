// Stand-in for Tencent X5's GeolocationPermissionsCallback: hands on to the platform GeolocationPermissions.Callback.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
