/*
 * Holds a person profile as plain public fields and implements the Person interface over them,
 * with a set of field ids recording which values are present. Each nested type repeats the pattern
 * for one part of the profile and numbers its own fields, with id 1 kept for the version.
 * writeToParcel emits only the fields whose ids are in the set, inside a begin and finish object
 * header, and every has-method reads that same set. So the set alone decides what is written and
 * what callers see as present. Getters hand out the stored fields, nested parts and lists as the
 * same objects.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.android.gms.plus.model.people.Person;

/**
 * A person read from a parcel (PayloadCreator) or frozen from a PersonRow. Each value has a field
 * id; the set holds the ids that were given, and each has-method answers from it.
 * Ids: 2 aboutMe, 3 ageRange, 4 birthday, 5 braggingRights, 6 circledByCount, 7 cover,
 * 8 currentLocation, 9 displayName, 12 gender, 14 id, 15 image, 16 isPlusUser, 18 language,
 * 19 name, 20 nickname, 21 objectType, 22 organizations, 23 placesLived, 24 plusOneCount,
 * 25 relationshipStatus, 26 tagline, 27 url, 28 urls, 29 verified.
 */
public final class Payload extends AbstractSafeParcelable implements Person {

    /**
     * Android uses CREATOR to rebuild a Payload from a parcel, so its reading side has to agree
     * with the ids that writeToParcel uses.
     */
    public static final Parcelable.Creator<Payload> CREATOR = new PayloadCreator();

    /**
     * Ids of the fields that count as present. The constructor keeps the caller's set itself, not
     * a copy, so adding or removing an id later changes both the has-methods and what
     * writeToParcel emits.
     */
    public final Set<Integer> set;
    /**
     * Written as id 1 only when 1 is in set. The five-value constructor sets it to 1 but never
     * adds id 1, so such a payload writes no version.
     */
    public final int versionCode;
    public String aboutMe;
    public PayloadMeta ageRange;
    public String birthday;
    public String braggingRights;
    /**
     * Int and boolean fields hold 0 or false when absent, so only the matching has-method tells a
     * real 0 from a missing value.
     */
    public int circledByCount;
    public PayloadDetails cover;
    public String currentLocation;
    public String displayName;
    public int gender;
    public String id;
    public Image image;
    public boolean isPlusUser;
    public String language;
    public Name name;
    public String nickname;
    public int objectType;
    /**
     * The three lists hold nested types; the list getters pass them out under the Person element
     * types without copying.
     */
    public List<Details> organizations;
    public List<Flags> placesLived;
    public int plusOneCount;
    public int relationshipStatus;
    public String tagline;
    public String url;
    public List<Contact> urls;
    public boolean verified;

    /**
     * Stores every argument as given, set included. Because the has-methods answer from set alone,
     * an id in set whose value is null still reads as present, and a value whose id is missing is
     * kept but never written.
     */
    public Payload(Set<Integer> set, int versionCode, String aboutMe, PayloadMeta ageRange, String birthday,
                   String braggingRights, int circledByCount, PayloadDetails cover, String currentLocation,
                   String displayName, int gender, String id, Image image, boolean isPlusUser, String language,
                   Name name, String nickname, int objectType, List<Details> organizations,
                   List<Flags> placesLived, int plusOneCount, int relationshipStatus, String tagline,
                   String url, List<Contact> urls, boolean verified) {
        this.set = set;
        this.versionCode = versionCode;
        this.aboutMe = aboutMe;
        this.ageRange = ageRange;
        this.birthday = birthday;
        this.braggingRights = braggingRights;
        this.circledByCount = circledByCount;
        this.cover = cover;
        this.currentLocation = currentLocation;
        this.displayName = displayName;
        this.gender = gender;
        this.id = id;
        this.image = image;
        this.isPlusUser = isPlusUser;
        this.language = language;
        this.name = name;
        this.nickname = nickname;
        this.objectType = objectType;
        this.organizations = organizations;
        this.placesLived = placesLived;
        this.plusOneCount = plusOneCount;
        this.relationshipStatus = relationshipStatus;
        this.tagline = tagline;
        this.url = url;
        this.urls = urls;
        this.verified = verified;
    }

    /**
     * The five values a PersonRow holds: display name (9), id (14), image (15), object type (21)
     * and url (27).
     */
    public Payload(String displayName, String id, Image image, int objectType, String url) {
        // A fresh HashSet owned by this object, so the ids added below affect no outside set.
        this.set = new HashSet<>();
        this.versionCode = 1;
        this.displayName = displayName;
        // With each add paired to its assignment, set ends as exactly {9, 14, 15, 21, 27}, and
        // hasDisplayName is true even when displayName is null.
        set.add(9);
        this.id = id;
        set.add(14);
        this.image = image;
        set.add(15);
        // objectType is taken as given, even 0, and hasObjectType still reports true because id 21
        // is added regardless.
        this.objectType = objectType;
        set.add(21);
        this.url = url;
        set.add(27);
    }

    /**
     * Writes only the ids present in set, in increasing id order; for example, a set of {9, 27}
     * yields a frame holding just the display name and the url. beginObjectHeader returns the
     * position of a reserved header and finishObjectHeader fills in the frame length there, so
     * every field write must sit between those two calls.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(out);
        // The version goes out as id 1 only if 1 was put in set.
        if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
        // The true flag makes a null string still record its id, with empty content, rather than
        // be skipped.
        if (set.contains(2)) SafeParcelWriter.writeString(out, 2, aboutMe, true);
        // A nested part writes its own framed block inside this one by calling its own
        // writeToParcel with the same flags.
        if (set.contains(3)) SafeParcelWriter.writeParcelable(out, 3, ageRange, flags, true);
        if (set.contains(4)) SafeParcelWriter.writeString(out, 4, birthday, true);
        if (set.contains(5)) SafeParcelWriter.writeString(out, 5, braggingRights, true);
        if (set.contains(6)) SafeParcelWriter.writeInt(out, 6, circledByCount);
        if (set.contains(7)) SafeParcelWriter.writeParcelable(out, 7, cover, flags, true);
        if (set.contains(8)) SafeParcelWriter.writeString(out, 8, currentLocation, true);
        if (set.contains(9)) SafeParcelWriter.writeString(out, 9, displayName, true);
        if (set.contains(12)) SafeParcelWriter.writeInt(out, 12, gender);
        if (set.contains(14)) SafeParcelWriter.writeString(out, 14, id, true);
        if (set.contains(15)) SafeParcelWriter.writeParcelable(out, 15, image, flags, true);
        if (set.contains(16)) SafeParcelWriter.writeBoolean(out, 16, isPlusUser);
        if (set.contains(18)) SafeParcelWriter.writeString(out, 18, language, true);
        if (set.contains(19)) SafeParcelWriter.writeParcelable(out, 19, name, flags, true);
        if (set.contains(20)) SafeParcelWriter.writeString(out, 20, nickname, true);
        if (set.contains(21)) SafeParcelWriter.writeInt(out, 21, objectType);
        // Lists are written element by element through each element's writeToParcel; the true flag
        // lets a null list still record id 22.
        if (set.contains(22)) SafeParcelWriter.writeTypedList(out, 22, organizations, true);
        if (set.contains(23)) SafeParcelWriter.writeTypedList(out, 23, placesLived, true);
        if (set.contains(24)) SafeParcelWriter.writeInt(out, 24, plusOneCount);
        if (set.contains(25)) SafeParcelWriter.writeInt(out, 25, relationshipStatus);
        if (set.contains(26)) SafeParcelWriter.writeString(out, 26, tagline, true);
        if (set.contains(27)) SafeParcelWriter.writeString(out, 27, url, true);
        if (set.contains(28)) SafeParcelWriter.writeTypedList(out, 28, urls, true);
        if (set.contains(29)) SafeParcelWriter.writeBoolean(out, 29, verified);
        SafeParcelWriter.finishObjectHeader(out, header);
    }

    /**
     * Returns this object, not a copy, so changes made through the result change this payload.
     */
    @Override
    public final Person getValue() {
        return this;
    }

    /**
     * Reports true for every instance; nothing in this class ever changes it.
     */
    @Override
    public final boolean isOpen() {
        return true;
    }

    /**
     * Each has-method is a lookup of one fixed id in set. A payload built from a PersonRow answers
     * true here (id 9) and false for hasAboutMe (id 2).
     */
    @Override
    public final boolean hasDisplayName() {
        return set.contains(9);
    }

    @Override
    public final boolean hasAboutMe() {
        return set.contains(2);
    }

    @Override
    public final boolean hasId() {
        return set.contains(14);
    }

    @Override
    public final boolean hasAgeRange() {
        return set.contains(3);
    }

    @Override
    public final boolean hasBirthday() {
        return set.contains(4);
    }

    @Override
    public final boolean hasBraggingRights() {
        return set.contains(5);
    }

    /**
     * True only if id 6 is in set; getCircledByCount alone cannot tell an absent count from a
     * count of 0.
     */
    @Override
    public final boolean hasCircledByCount() {
        return set.contains(6);
    }

    @Override
    public final boolean hasImage() {
        return set.contains(15);
    }

    @Override
    public final boolean hasCover() {
        return set.contains(7);
    }

    @Override
    public final boolean hasCurrentLocation() {
        return set.contains(8);
    }

    /**
     * Id 12. Ids 10, 11, 13 and 17 have no field in this class, so no has-method asks for them and
     * writeToParcel never emits them.
     */
    @Override
    public final boolean hasGender() {
        return set.contains(12);
    }

    /**
     * Id 16 says whether isPlusUser was given, not what it is; isPlusUser() returns the value.
     */
    @Override
    public final boolean hasIsPlusUser() {
        return set.contains(16);
    }

    @Override
    public final boolean hasObjectType() {
        return set.contains(21);
    }

    @Override
    public final boolean hasLanguage() {
        return set.contains(18);
    }

    /**
     * Id 19 here. Details.hasName uses id 6 because each type keeps its own numbering.
     */
    @Override
    public final boolean hasName() {
        return set.contains(19);
    }

    @Override
    public final boolean hasNickname() {
        return set.contains(20);
    }

    @Override
    public final boolean hasOrganizations() {
        return set.contains(22);
    }

    /**
     * Id 27 is the single url string; id 28 is the list of Contact entries that hasUrls reports.
     */
    @Override
    public final boolean hasUrl() {
        return set.contains(27);
    }

    @Override
    public final boolean hasPlacesLived() {
        return set.contains(23);
    }

    @Override
    public final boolean hasPlusOneCount() {
        return set.contains(24);
    }

    @Override
    public final boolean hasRelationshipStatus() {
        return set.contains(25);
    }

    @Override
    public final boolean hasTagline() {
        return set.contains(26);
    }

    @Override
    public final boolean hasUrls() {
        return set.contains(28);
    }

    @Override
    public final boolean hasVerified() {
        return set.contains(29);
    }

    /**
     * Returns the stored flag whatever set holds, so it is false when id 16 was never given.
     */
    @Override
    public final boolean isPlusUser() {
        return isPlusUser;
    }

    @Override
    public final boolean isVerified() {
        return verified;
    }

    /**
     * String getters return the field as stored, null when it was never given, and do not check
     * set.
     */
    @Override
    public final String getAboutMe() {
        return aboutMe;
    }

    @Override
    public final String getBirthday() {
        return birthday;
    }

    @Override
    public final String getBraggingRights() {
        return braggingRights;
    }

    @Override
    public final String getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public final String getDisplayName() {
        return displayName;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String getLanguage() {
        return language;
    }

    @Override
    public final String getNickname() {
        return nickname;
    }

    @Override
    public final String getTagline() {
        return tagline;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    /**
     * Returns 0 both when the count is absent and when it was given as 0; pair it with
     * hasCircledByCount.
     */
    @Override
    public final int getCircledByCount() {
        return circledByCount;
    }

    @Override
    public final int getObjectType() {
        return objectType;
    }

    @Override
    public final int getGender() {
        return gender;
    }

    @Override
    public final int getPlusOneCount() {
        return plusOneCount;
    }

    @Override
    public final int getRelationshipStatus() {
        return relationshipStatus;
    }

    /**
     * Returns the PayloadMeta itself, typed as Person.AgeRange, or null when the constructor got
     * none.
     */
    @Override
    public final Person.AgeRange getAgeRange() {
        return ageRange;
    }

    @Override
    public final Person.Cover getCover() {
        return cover;
    }

    @Override
    public final Person.Image getImage() {
        return image;
    }

    @Override
    public final Person.Name getName() {
        return name;
    }

    /**
     * The double cast passes through List<?> because a List<Flags> is not a
     * List<Person.PlacesLived> under Java generics. No element is converted: the result is this
     * object's own list, so writes through it change placesLived.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final List<Person.PlacesLived> getPlacesLived() {
        return (List<Person.PlacesLived>) (List<?>) placesLived;
    }

    /**
     * The same cast as in getPlacesLived, applied to the Contact list, which is returned without
     * copying.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final List<Person.Urls> getUrls() {
        return (List<Person.Urls>) (List<?>) urls;
    }

    /**
     * The same cast as in getPlacesLived, applied to the Details list, which is returned without
     * copying.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final List<Person.Organizations> getOrganizations() {
        return (List<Person.Organizations>) (List<?>) organizations;
    }

    /**
     * Age range. Ids: 2 max, 3 min.
     */
    public static final class PayloadMeta extends AbstractSafeParcelable implements Person.AgeRange {
        public static final Parcelable.Creator<PayloadMeta> CREATOR = new PayloadPartCreator();

        /**
         * Local id set. Ids 2 and 3 here mean max and min and are unrelated to ids 2 and 3 of
         * Payload.
         */
        public final Set<Integer> set;
        public final int versionCode;
        public int max;
        public int min;

        /**
         * Keeps set by reference, as Payload does, so later changes to it show up in hasMax,
         * hasMin and the written parcel.
         */
        public PayloadMeta(Set<Integer> set, int versionCode, int max, int min) {
            this.set = set;
            this.versionCode = versionCode;
            this.max = max;
            this.min = min;
        }

        /**
         * With set {2}, the frame holds only max, so whatever reads it back sees hasMin as false.
         */
        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
            if (set.contains(2)) SafeParcelWriter.writeInt(out, 2, max);
            if (set.contains(3)) SafeParcelWriter.writeInt(out, 3, min);
            SafeParcelWriter.finishObjectHeader(out, header);
        }

        @Override
        public final Person.AgeRange getValue() {
            return this;
        }

        @Override
        public final boolean isOpen() {
            return true;
        }

        /**
         * Id 2; getMax still returns the stored int when this is false.
         */
        @Override
        public final boolean hasMax() {
            return set.contains(2);
        }

        @Override
        public final boolean hasMin() {
            return set.contains(3);
        }

        /**
         * Returns max even when id 2 is absent, which is then whatever the constructor got, often
         * 0.
         */
        @Override
        public final int getMax() {
            return max;
        }

        @Override
        public final int getMin() {
            return min;
        }
    }

    /**
     * Cover. Ids: 2 cover info, 3 cover photo, 4 layout.
     */
    public static final class PayloadDetails extends AbstractSafeParcelable implements Person.Cover {
        public static final Parcelable.Creator<PayloadDetails> CREATOR = new PayloadWrapperCreator();

        /**
         * Local id set: 2 cover info, 3 cover photo, 4 layout.
         */
        public final Set<Integer> set;
        public final int versionCode;
        public PayloadDetailsMeta coverInfo;
        public PayloadDetailsLabel coverPhoto;
        public int layout;

        /**
         * Both nested parts are stored as given and may be null; their presence is decided by set,
         * not by null checks.
         */
        public PayloadDetails(Set<Integer> set, int versionCode, PayloadDetailsMeta coverInfo,
                              PayloadDetailsLabel coverPhoto, int layout) {
            this.set = set;
            this.versionCode = versionCode;
            this.coverInfo = coverInfo;
            this.coverPhoto = coverPhoto;
            this.layout = layout;
        }

        /**
         * coverInfo and coverPhoto are written as frames nested inside this one, each with its own
         * begin and finish header pair.
         */
        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
            if (set.contains(2)) SafeParcelWriter.writeParcelable(out, 2, coverInfo, flags, true);
            if (set.contains(3)) SafeParcelWriter.writeParcelable(out, 3, coverPhoto, flags, true);
            if (set.contains(4)) SafeParcelWriter.writeInt(out, 4, layout);
            SafeParcelWriter.finishObjectHeader(out, header);
        }

        @Override
        public final Person.Cover getValue() {
            return this;
        }

        @Override
        public final boolean isOpen() {
            return true;
        }

        /**
         * Id 2 says whether cover info was given; getCoverInfo may still return a non-null object
         * when this is false.
         */
        @Override
        public final boolean hasCoverInfo() {
            return set.contains(2);
        }

        @Override
        public final boolean hasCoverPhoto() {
            return set.contains(3);
        }

        /**
         * Id 4; an absent layout and a layout of 0 both make getLayout return 0.
         */
        @Override
        public final boolean hasLayout() {
            return set.contains(4);
        }

        /**
         * Returns the stored PayloadDetailsMeta under its Person type, without copying.
         */
        @Override
        public final Person.Cover.CoverInfo getCoverInfo() {
            return coverInfo;
        }

        @Override
        public final Person.Cover.CoverPhoto getCoverPhoto() {
            return coverPhoto;
        }

        @Override
        public final int getLayout() {
            return layout;
        }

        /**
         * Cover info. Ids: 2 left image offset, 3 top image offset.
         */
        public static final class PayloadDetailsMeta extends AbstractSafeParcelable implements Person.Cover.CoverInfo {
            public static final Parcelable.Creator<PayloadDetailsMeta> CREATOR = new PayloadPairCreator();

            public final Set<Integer> set;
            public final int versionCode;
            public int leftImageOffset;
            public int topImageOffset;

            /**
             * Offsets are stored as given; set alone decides which of the two is reported and
             * written.
             */
            public PayloadDetailsMeta(Set<Integer> set, int versionCode, int leftImageOffset, int topImageOffset) {
                this.set = set;
                this.versionCode = versionCode;
                this.leftImageOffset = leftImageOffset;
                this.topImageOffset = topImageOffset;
            }

            /**
             * Writes at most three ints: the version, then the left offset at 2 and the top offset
             * at 3.
             */
            @Override
            public final void writeToParcel(Parcel out, int flags) {
                int header = SafeParcelWriter.beginObjectHeader(out);
                if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
                if (set.contains(2)) SafeParcelWriter.writeInt(out, 2, leftImageOffset);
                if (set.contains(3)) SafeParcelWriter.writeInt(out, 3, topImageOffset);
                SafeParcelWriter.finishObjectHeader(out, header);
            }

            @Override
            public final Person.Cover.CoverInfo getValue() {
                return this;
            }

            @Override
            public final boolean isOpen() {
                return true;
            }

            /**
             * Id 2 marks the left offset as given; getLeftImageOffset returns the stored int
             * either way.
             */
            @Override
            public final boolean hasLeftImageOffset() {
                return set.contains(2);
            }

            @Override
            public final boolean hasTopImageOffset() {
                return set.contains(3);
            }

            /**
             * Returns the stored offset, so 0 may mean either absent or a real offset of 0.
             */
            @Override
            public final int getLeftImageOffset() {
                return leftImageOffset;
            }

            @Override
            public final int getTopImageOffset() {
                return topImageOffset;
            }
        }

        /**
         * Cover photo. Ids: 2 height, 3 url, 4 width.
         */
        public static final class PayloadDetailsLabel extends AbstractSafeParcelable implements Person.Cover.CoverPhoto {
            public static final Parcelable.Creator<PayloadDetailsLabel> CREATOR = new PayloadLabelCreator();

            public final Set<Integer> set;
            public final int versionCode;
            public int height;
            public String url;
            public int width;

            /**
             * Argument order height, url, width matches ids 2, 3 and 4.
             */
            public PayloadDetailsLabel(Set<Integer> set, int versionCode, int height, String url, int width) {
                this.set = set;
                this.versionCode = versionCode;
                this.height = height;
                this.url = url;
                this.width = width;
            }

            /**
             * The url string at id 3 sits between the two ints; with id 3 present and a null url,
             * the id is still recorded.
             */
            @Override
            public final void writeToParcel(Parcel out, int flags) {
                int header = SafeParcelWriter.beginObjectHeader(out);
                if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
                if (set.contains(2)) SafeParcelWriter.writeInt(out, 2, height);
                if (set.contains(3)) SafeParcelWriter.writeString(out, 3, url, true);
                if (set.contains(4)) SafeParcelWriter.writeInt(out, 4, width);
                SafeParcelWriter.finishObjectHeader(out, header);
            }

            @Override
            public final Person.Cover.CoverPhoto getValue() {
                return this;
            }

            @Override
            public final boolean isOpen() {
                return true;
            }

            @Override
            public final boolean hasHeight() {
                return set.contains(2);
            }

            /**
             * Id 3 here, unlike Image.hasUrl at id 2 and Payload.hasUrl at id 27.
             */
            @Override
            public final boolean hasUrl() {
                return set.contains(3);
            }

            @Override
            public final boolean hasWidth() {
                return set.contains(4);
            }

            /**
             * Returns the stored string, null when none was given.
             */
            @Override
            public final String getUrl() {
                return url;
            }

            @Override
            public final int getHeight() {
                return height;
            }

            @Override
            public final int getWidth() {
                return width;
            }
        }
    }

    /**
     * Image. Id 2 url.
     */
    public static final class Image extends AbstractSafeParcelable implements Person.Image {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<Image> CREATOR = new PairCreator();

        public final Set<Integer> set;
        public final int versionCode;
        public String url;

        /**
         * Keeps the caller's set; used when every field and its presence are already known.
         */
        public Image(Set<Integer> set, int versionCode, String url) {
            this.set = set;
            this.versionCode = versionCode;
            this.url = url;
        }

        /**
         * Marks only id 2 as present, so writeToParcel emits the url but not the version, even
         * though versionCode is 1.
         */
        public Image(String url) {
            this.set = new HashSet<>();
            this.versionCode = 1;
            this.url = url;
            set.add(2);
        }

        /**
         * Writes at most the version at id 1 and the url at id 2; a set of {2} gives a frame with
         * the url alone.
         */
        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
            if (set.contains(2)) SafeParcelWriter.writeString(out, 2, url, true);
            SafeParcelWriter.finishObjectHeader(out, header);
        }

        @Override
        public final Person.Image getValue() {
            return this;
        }

        @Override
        public final boolean isOpen() {
            return true;
        }

        /**
         * Id 2, true for every Image built from a url alone, even a null one.
         */
        @Override
        public final boolean hasUrl() {
            return set.contains(2);
        }

        @Override
        public final String getUrl() {
            return url;
        }
    }

    /**
     * Name. Ids: 2 family name, 3 formatted, 4 given name, 5 honorific prefix, 6 honorific
     * suffix, 7 middle name.
     */
    public static final class Name extends AbstractSafeParcelable implements Person.Name {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<Name> CREATOR = new AddressCreator();

        public final Set<Integer> set;
        public final int versionCode;
        public String familyName;
        public String formatted;
        public String givenName;
        public String honorificPrefix;
        public String honorificSuffix;
        public String middleName;

        /**
         * Six optional strings whose argument order matches ids 2 to 7.
         */
        public Name(Set<Integer> set, int versionCode, String familyName, String formatted, String givenName,
                    String honorificPrefix, String honorificSuffix, String middleName) {
            this.set = set;
            this.versionCode = versionCode;
            this.familyName = familyName;
            this.formatted = formatted;
            this.givenName = givenName;
            this.honorificPrefix = honorificPrefix;
            this.honorificSuffix = honorificSuffix;
            this.middleName = middleName;
        }

        /**
         * Emits the six strings in id order from 2 to 7, each only if its id is in set; a null
         * string with its id present still records the id.
         */
        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
            if (set.contains(2)) SafeParcelWriter.writeString(out, 2, familyName, true);
            if (set.contains(3)) SafeParcelWriter.writeString(out, 3, formatted, true);
            if (set.contains(4)) SafeParcelWriter.writeString(out, 4, givenName, true);
            if (set.contains(5)) SafeParcelWriter.writeString(out, 5, honorificPrefix, true);
            if (set.contains(6)) SafeParcelWriter.writeString(out, 6, honorificSuffix, true);
            if (set.contains(7)) SafeParcelWriter.writeString(out, 7, middleName, true);
            SafeParcelWriter.finishObjectHeader(out, header);
        }

        @Override
        public final Person.Name getValue() {
            return this;
        }

        @Override
        public final boolean isOpen() {
            return true;
        }

        /**
         * Id 2; each Name has-method checks one of ids 2 to 7 in declared order.
         */
        @Override
        public final boolean hasFamilyName() {
            return set.contains(2);
        }

        @Override
        public final boolean hasFormatted() {
            return set.contains(3);
        }

        @Override
        public final boolean hasGivenName() {
            return set.contains(4);
        }

        @Override
        public final boolean hasHonorificPrefix() {
            return set.contains(5);
        }

        @Override
        public final boolean hasHonorificSuffix() {
            return set.contains(6);
        }

        @Override
        public final boolean hasMiddleName() {
            return set.contains(7);
        }

        @Override
        public final String getFamilyName() {
            return familyName;
        }

        /**
         * Returns the stored formatted string; this class never builds it from the other name
         * parts.
         */
        @Override
        public final String getFormatted() {
            return formatted;
        }

        @Override
        public final String getGivenName() {
            return givenName;
        }

        @Override
        public final String getHonorificPrefix() {
            return honorificPrefix;
        }

        @Override
        public final String getHonorificSuffix() {
            return honorificSuffix;
        }

        @Override
        public final String getMiddleName() {
            return middleName;
        }
    }

    /**
     * Organization. Ids: 2 department, 3 description, 4 end date, 5 location, 6 name, 7 primary,
     * 8 start date, 9 title, 10 type.
     */
    public static final class Details extends AbstractSafeParcelable implements Person.Organizations {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<Details> CREATOR = new ContactCreator();

        public final Set<Integer> set;
        public final int versionCode;
        public String department;
        public String description;
        public String endDate;
        public String location;
        public String name;
        public boolean primary;
        public String startDate;
        public String title;
        public int type;

        /**
         * Argument order department to type matches ids 2 to 10, so passing by position lines each
         * value up with its id.
         */
        public Details(Set<Integer> set, int versionCode, String department, String description, String endDate,
                       String location, String name, boolean primary, String startDate, String title, int type) {
            this.set = set;
            this.versionCode = versionCode;
            this.department = department;
            this.description = description;
            this.endDate = endDate;
            this.location = location;
            this.name = name;
            this.primary = primary;
            this.startDate = startDate;
            this.title = title;
            this.type = type;
        }

        /**
         * Nine fields: primary at 7 is a boolean, type at 10 is an int and the rest are strings,
         * each written only if its id is in set.
         */
        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
            if (set.contains(2)) SafeParcelWriter.writeString(out, 2, department, true);
            if (set.contains(3)) SafeParcelWriter.writeString(out, 3, description, true);
            if (set.contains(4)) SafeParcelWriter.writeString(out, 4, endDate, true);
            if (set.contains(5)) SafeParcelWriter.writeString(out, 5, location, true);
            if (set.contains(6)) SafeParcelWriter.writeString(out, 6, name, true);
            if (set.contains(7)) SafeParcelWriter.writeBoolean(out, 7, primary);
            if (set.contains(8)) SafeParcelWriter.writeString(out, 8, startDate, true);
            if (set.contains(9)) SafeParcelWriter.writeString(out, 9, title, true);
            if (set.contains(10)) SafeParcelWriter.writeInt(out, 10, type);
            SafeParcelWriter.finishObjectHeader(out, header);
        }

        @Override
        public final Person.Organizations getValue() {
            return this;
        }

        @Override
        public final boolean isOpen() {
            return true;
        }

        @Override
        public final boolean hasDepartment() {
            return set.contains(2);
        }

        @Override
        public final boolean hasDescription() {
            return set.contains(3);
        }

        @Override
        public final boolean hasEndDate() {
            return set.contains(4);
        }

        @Override
        public final boolean hasLocation() {
            return set.contains(5);
        }

        @Override
        public final boolean hasName() {
            return set.contains(6);
        }

        /**
         * Id 7 says whether primary was given; isPrimary returns the flag itself, false when
         * absent.
         */
        @Override
        public final boolean hasPrimary() {
            return set.contains(7);
        }

        @Override
        public final boolean hasStartDate() {
            return set.contains(8);
        }

        @Override
        public final boolean hasTitle() {
            return set.contains(9);
        }

        @Override
        public final boolean hasType() {
            return set.contains(10);
        }

        /**
         * Returns the stored flag whatever set holds.
         */
        @Override
        public final boolean isPrimary() {
            return primary;
        }

        @Override
        public final String getDepartment() {
            return department;
        }

        @Override
        public final String getDescription() {
            return description;
        }

        @Override
        public final String getEndDate() {
            return endDate;
        }

        @Override
        public final String getLocation() {
            return location;
        }

        @Override
        public final String getName() {
            return name;
        }

        @Override
        public final String getStartDate() {
            return startDate;
        }

        @Override
        public final String getTitle() {
            return title;
        }

        /**
         * Returns the stored int, 0 when none was given.
         */
        @Override
        public final int getType() {
            return type;
        }
    }

    /**
     * Place lived. Ids: 2 primary, 3 value.
     */
    public static final class Flags extends AbstractSafeParcelable implements Person.PlacesLived {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<Flags> CREATOR = new BoolPairCreator();

        public final Set<Integer> set;
        public final int versionCode;
        public boolean primary;
        public String value;

        /**
         * primary and value match ids 2 and 3.
         */
        public Flags(Set<Integer> set, int versionCode, boolean primary, String value) {
            this.set = set;
            this.versionCode = versionCode;
            this.primary = primary;
            this.value = value;
        }

        /**
         * Writes the version, then the boolean at 2 and the string at 3, each only if its id is in
         * set.
         */
        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
            if (set.contains(2)) SafeParcelWriter.writeBoolean(out, 2, primary);
            if (set.contains(3)) SafeParcelWriter.writeString(out, 3, value, true);
            SafeParcelWriter.finishObjectHeader(out, header);
        }

        @Override
        public final Person.PlacesLived getValue() {
            return this;
        }

        @Override
        public final boolean isOpen() {
            return true;
        }

        /**
         * Id 2; isPrimary reads false both when absent and when given as false.
         */
        @Override
        public final boolean hasPrimary() {
            return set.contains(2);
        }

        @Override
        public final boolean hasValue() {
            return set.contains(3);
        }

        @Override
        public final boolean isPrimary() {
            return primary;
        }

        /**
         * Returns value, the text stored under id 3.
         */
        @Override
        public final String getStringValue() {
            return value;
        }
    }

    /**
     * Url. Ids: 3 an int kept as read, 4 value, 5 label, 6 type.
     */
    public static final class Contact extends AbstractSafeParcelable implements Person.Urls {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<Contact> CREATOR = new LabelCreator();

        public final Set<Integer> set;
        public final int versionCode;
        public String label;
        public int type;
        public String value;
        /**
         * No Person.Urls method returns this; in this class only writeToParcel reads it.
         */
        public int field3;

        /**
         * Argument order (label, type, value, field3) differs from id order (3 field3, 4 value, 5
         * label, 6 type), so callers must match values by name, not by id position.
         */
        public Contact(Set<Integer> set, int versionCode, String label, int type, String value, int field3) {
            this.set = set;
            this.versionCode = versionCode;
            this.label = label;
            this.type = type;
            this.value = value;
            this.field3 = field3;
        }

        /**
         * Writes in id order 3, 4, 5, 6, not in field order; id 2 is never written by this type.
         */
        @Override
        public final void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            if (set.contains(1)) SafeParcelWriter.writeInt(out, 1, versionCode);
            if (set.contains(3)) SafeParcelWriter.writeInt(out, 3, field3);
            if (set.contains(4)) SafeParcelWriter.writeString(out, 4, value, true);
            if (set.contains(5)) SafeParcelWriter.writeString(out, 5, label, true);
            if (set.contains(6)) SafeParcelWriter.writeInt(out, 6, type);
            SafeParcelWriter.finishObjectHeader(out, header);
        }

        @Override
        public final Person.Urls getValue() {
            return this;
        }

        @Override
        public final boolean isOpen() {
            return true;
        }

        /**
         * Id 5 is label and id 6 is type, so a set of {4} reports the value alone.
         */
        @Override
        public final boolean hasLabel() {
            return set.contains(5);
        }

        @Override
        public final boolean hasType() {
            return set.contains(6);
        }

        @Override
        public final boolean hasValue() {
            return set.contains(4);
        }

        /**
         * Returns the stored int, 0 when none was given; hasType tells the two apart.
         */
        @Override
        public final int getType() {
            return type;
        }

        @Override
        public final String getLabel() {
            return label;
        }

        @Override
        public final String getStringValue() {
            return value;
        }
    }
}
