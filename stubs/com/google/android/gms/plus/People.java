/*
 * Stand-in for People of Google+ (play-services-plus), which the registry does not serve. Only the
 * members that the app's implementation (app.api.AccountApiImpl) overrides, and the result type
 * its loads give back.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;

import java.util.Collection;

/** Loads Google+ people: the signed-in user, the people it can see, or people by id. */
public interface People {

    /** Loads the people the signed-in user is connected to. */
    PendingResult<LoadPeopleResult> loadConnected(GoogleApiClient googleApiClient);

    /** Loads one page of the people visible to the signed-in user, in the given order. */
    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient googleApiClient, int orderBy, String pageToken);

    /** Loads one page of the people visible to the signed-in user. */
    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient googleApiClient, String pageToken);

    /** Loads the people with the given ids. */
    PendingResult<LoadPeopleResult> load(GoogleApiClient googleApiClient, Collection<String> personIds);

    /** Loads the people with the given ids. */
    PendingResult<LoadPeopleResult> load(GoogleApiClient googleApiClient, String... personIds);

    /** The signed-in user, as the connected client holds it. */
    Person getCurrentPerson(GoogleApiClient googleApiClient);

    /** A page of people and the token of the next page. */
    interface LoadPeopleResult extends Releasable, Result {
        String getNextPageToken();
    }
}
