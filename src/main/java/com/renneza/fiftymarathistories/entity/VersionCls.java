/*
 * Wraps one AndroidVersionCls; with no getter, the value can be read only inside the package.
 */
package com.renneza.fiftymarathistories.entity;

// Holder for the fetched version info.
public class VersionCls {

    AndroidVersionCls androidVersionCls;

    public void setAndroidVersionCls(AndroidVersionCls androidVersionCls) {
        this.androidVersionCls = androidVersionCls;
    }
}
