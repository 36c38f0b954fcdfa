/*
 * Stand-in for the Google+ client of play-services-plus (a client bound to the Google+ service of
 * Google Play services; the library gives it a shortened name), which the registry does not serve.
 * Only the members that the app's People and Account implementations and their calls in
 * src/main/java/app/api call.
 */
package com.google.android.gms.plus.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;

import java.util.Collection;

/** The client a connected GoogleApiClient holds under Plus.CLIENT_KEY. */
public interface PlusClient extends Api.Client {

    /** The signed-in user. */
    Person getCurrentPerson();

    /** The name of the signed-in account. */
    String getAccountName();

    /** Forgets the default account. */
    void clearDefaultAccount();

    /** Revokes access and disconnects; the status goes to the holder. */
    void revokeAccessAndDisconnect(BaseImplementation.ResultHolder<Status> resultHolder);

    /** Loads the people the user is connected to into the holder. */
    void loadConnected(BaseImplementation.ResultHolder<People.LoadPeopleResult> resultHolder);

    /** Loads a page of visible people into the holder; the token cancels the load. */
    ICancelToken loadVisible(BaseImplementation.ResultHolder<People.LoadPeopleResult> resultHolder,
            int orderBy, String pageToken);

    /** Loads the people with the given ids into the holder. */
    void load(BaseImplementation.ResultHolder<People.LoadPeopleResult> resultHolder,
            Collection<String> personIds);

    /** Loads the people with the given ids into the holder. */
    void load(BaseImplementation.ResultHolder<People.LoadPeopleResult> resultHolder, String[] personIds);
}
