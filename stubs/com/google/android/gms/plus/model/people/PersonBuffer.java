// Stand-in for Google+ PersonBuffer (not available here): a list of people; get() gives null past the end.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer {
    private final List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = new ArrayList<Person>(people);
    }

    public Person get(int index) {
        return index < people.size() ? people.get(index) : null;
    }
}
