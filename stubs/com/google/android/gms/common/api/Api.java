// Stand-in for Google Play services' Api handle (not available here): names an API a client can add; O is its options type.
package com.google.android.gms.common.api;

public final class Api<O> {
    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }
}
