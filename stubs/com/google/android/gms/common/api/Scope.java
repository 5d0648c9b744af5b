// Stand-in for Google Play services' Scope (not available here): an OAuth scope string.
package com.google.android.gms.common.api;

public final class Scope {
    /**
     * No getScopeUri here, unlike Play services' Scope, so the uri cannot be read back.
     */
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
