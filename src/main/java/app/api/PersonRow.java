/*
 * Presents one row of a DataHolder as a Person, backed by five columns read through getString:
 * displayName, personId, image, objectType and url. Those five are the only fields whose
 * has-method returns true; every other getter returns a fixed null, 0 or false, so callers that
 * check has-methods first see just the backed fields. getValue copies the backed values into a
 * standalone Payload, and getObjectType turns the stored string into a numeric code.
 */
package app.api;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.plus.model.people.Person;

import java.util.List;

public final class PersonRow extends g.l.a.d.g.data.DataBufferRef implements Person {

    public PersonRow(DataHolder holder, int dataRow) {
        super(holder, dataRow);
    }

    @Override
    public final boolean hasUrls() {
        // hasUrls and getUrls describe the url list, which is never filled here; the single url
        // column is served by getUrl and hasUrl.
        return false;
    }

    @Override
    public final boolean hasVerified() {
        return false;
    }

    @Override
    public final boolean isPlusUser() {
        return false;
    }

    @Override
    public final boolean isVerified() {
        return false;
    }

    @Override
    public final Person.AgeRange getAgeRange() {
        return null;
    }

    @Override
    public final Person.Cover getCover() {
        return null;
    }

    @Override
    public final Person.Image getImage() {
        // Each call wraps the current image column string in a new Payload.Image, so two calls
        // return distinct objects.
        return new Payload.Image(getString("image"));
    }

    @Override
    public final Person.Name getName() {
        // Returns null and hasName reports false, so no structured name is available; the display
        // name comes from getDisplayName.
        return null;
    }

    /**
     * Builds a fresh Payload on each call from display name, id, image, type code and url; the
     * cast requires getImage to keep returning Payload.Image.
     */
    @Override
    public final Person getValue() {
        return new Payload(getDisplayName(),
                getId(),
                (Payload.Image) getImage(),
                getObjectType(),
                getUrl());
    }

    @Override
    public final List getPlacesLived() {
        return null;
    }

    @Override
    public final int getCircledByCount() {
        // Counts are fixed at 0 and hasCircledByCount is false, so this 0 is not a measured count.
        return 0;
    }

    @Override
    public final List getUrls() {
        return null;
    }

    @Override
    public final int getObjectType() {
        // Mapping: "person" gives 0, "page" gives 1, and any other string throws, which also makes
        // getValue throw, since it calls this method.
        String objectType = getString("objectType");
        if (objectType.equals("person")) {
            return 0;
        }
        if (objectType.equals("page")) {
            return 1;
        }
        // For an empty string the message is the bare prefix; otherwise the unknown value is
        // appended, as in "Unknown objectType string: event".
        throw new IllegalArgumentException(objectType.length() != 0 ? "Unknown objectType string: ".concat(objectType) : new String("Unknown objectType string: "));
    }

    @Override
    public final List getOrganizations() {
        return null;
    }

    /**
     * hasDisplayName, hasId, hasImage, hasObjectType and hasUrl return true without checking
     * whether the column holds a value.
     */
    @Override
    public final boolean hasDisplayName() {
        return true;
    }

    @Override
    public final int getGender() {
        // Fixed 0 with hasGender false; callers must consult hasGender rather than treat 0 as a
        // real value.
        return 0;
    }

    @Override
    public final String getUrl() {
        return getString("url");
    }

    @Override
    public final boolean hasAboutMe() {
        return false;
    }

    @Override
    public final int getPlusOneCount() {
        return 0;
    }

    @Override
    public final boolean hasId() {
        return true;
    }

    @Override
    public final int getRelationshipStatus() {
        return 0;
    }

    @Override
    public final boolean hasAgeRange() {
        return false;
    }

    @Override
    public final boolean hasBirthday() {
        return false;
    }

    @Override
    public final String getId() {
        // The id comes from the personId column, not from a column named id.
        return getString("personId");
    }

    @Override
    public final boolean hasBraggingRights() {
        return false;
    }

    @Override
    public final String getDisplayName() {
        return getString("displayName");
    }

    @Override
    public final boolean hasCircledByCount() {
        return false;
    }

    @Override
    public final String getAboutMe() {
        return null;
    }

    @Override
    public final boolean hasImage() {
        return true;
    }

    @Override
    public final String getBirthday() {
        return null;
    }

    @Override
    public final boolean hasCover() {
        return false;
    }

    @Override
    public final String getBraggingRights() {
        return null;
    }

    @Override
    public final boolean hasCurrentLocation() {
        return false;
    }

    @Override
    public final String getCurrentLocation() {
        return null;
    }

    @Override
    public final boolean hasGender() {
        return false;
    }

    @Override
    public final String getLanguage() {
        return null;
    }

    @Override
    public final String getNickname() {
        return null;
    }

    @Override
    public final boolean hasIsPlusUser() {
        return false;
    }

    @Override
    public final String getTagline() {
        return null;
    }

    @Override
    public final boolean hasObjectType() {
        return true;
    }

    @Override
    public final boolean hasLanguage() {
        return false;
    }

    @Override
    public final boolean hasName() {
        return false;
    }

    @Override
    public final boolean hasNickname() {
        return false;
    }

    @Override
    public final boolean hasOrganizations() {
        return false;
    }

    @Override
    public final boolean hasUrl() {
        return true;
    }

    @Override
    public final boolean hasPlacesLived() {
        return false;
    }

    @Override
    public final boolean hasPlusOneCount() {
        return false;
    }

    @Override
    public final boolean hasRelationshipStatus() {
        return false;
    }

    @Override
    public final boolean hasTagline() {
        return false;
    }
}
