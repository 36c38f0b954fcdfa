/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), whose link
 * service can't be had here. Only the members the app calls. A short link is made on the device:
 * the domain prefix and a code taken from the long link, kept with that long link for the life of
 * the process; an intent that opens the short link (or a long link itself) gives back the deep
 * link the long link carries in its "link" parameter. Tasks complete at once and call their
 * listeners on the main thread.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /** Short link -> the long link it was made from. */
    private static final Map<String, Uri> LONG_LINKS = new ConcurrentHashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The link the intent opens; a null result when it opens none or no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri opened = intent == null ? null : intent.getData();
        Uri longLink = opened == null ? null : LONG_LINKS.getOrDefault(opened.toString(), opened);
        String deepLink = longLink == null || longLink.isOpaque() ? null : longLink.getQueryParameter("link");
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(Uri.parse(deepLink)));
    }

    /** The short link of a long link: the prefix and a code from the long link. */
    static Uri shorten(String domainUriPrefix, Uri longLink) {
        String code = Integer.toString(longLink.toString().hashCode() & Integer.MAX_VALUE, 36);
        Uri shortLink = Uri.parse(domainUriPrefix).buildUpon().appendPath(code).build();
        LONG_LINKS.put(shortLink.toString(), longLink);
        return shortLink;
    }
}
