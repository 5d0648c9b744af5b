// Stand-in for Google+ (Plus) entry point (not available here): the Plus API handle and the stand-in People API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>();
    public static final People PeopleApi = new People();

    private Plus() {
    }
}
