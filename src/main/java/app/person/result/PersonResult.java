package app.person.result;

import com.google.android.gms.plus.People;

import com.google.android.gms.plus.model.people.PersonBuffer;

/**
 * Result of a person load: the status, the rows read and the token of the next page.
 */
public interface PersonResult extends People.LoadPeopleResult {
    PersonBuffer getBuffer();

    String getNextPageToken();
}
