package app.person.result;

import com.google.android.gms.plus.People;

import g.l.a.d.l.e.a.b;

/**
 * Result of a person load: the status, the rows read and the token of the next page.
 */
public interface PersonResult extends People.LoadPeopleResult {
    b getBuffer();

    String getNextPageToken();
}
