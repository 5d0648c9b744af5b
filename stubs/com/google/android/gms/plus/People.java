// Stand-in for Google+ People API (not available here): no profiles can be had, so load() answers with an empty person buffer.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import java.util.Collections;

public class People {
    People() {
    }

    /**
     * Ignores client and personIds, while the Google+ API loaded the people for the given ids.
     */
    public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... personIds) {
        return new PendingResult<LoadPeopleResult>(
                new LoadPeopleResult(new PersonBuffer(Collections.<Person>emptyList())));
    }

    public static class LoadPeopleResult {
        private final PersonBuffer buffer;

        public LoadPeopleResult(PersonBuffer buffer) {
            this.buffer = buffer;
        }

        public PersonBuffer getPersonBuffer() {
            return buffer;
        }
    }
}
