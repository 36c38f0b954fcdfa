/*
 * Declares a model made only of getters and has* checks: Person plus the nested Urls, PlacesLived,
 * Organizations, Name, Image, Cover (with CoverPhoto and CoverInfo) and AgeRange, which Person's
 * getters return. Every value accessor has a matching has* method. Every member is @Deprecated, so
 * each use compiles with a deprecation warning. Nothing here has a body, so an implementer must
 * supply every method.
 */
package com.google.android.gms.plus.model.people;

import java.util.List;

/**
 * Every type in this file extends g.l.a.d.g.data.Freezable parameterised with its own type.
 */
@Deprecated
public interface Person extends g.l.a.d.g.data.Freezable<Person> {
    @Deprecated
    boolean hasUrls();

    @Deprecated
    boolean hasVerified();

    @Deprecated
    boolean isPlusUser();

    @Deprecated
    boolean isVerified();

    @Deprecated
    AgeRange getAgeRange();

    @Deprecated
    Cover getCover();

    @Deprecated
    Image getImage();

    @Deprecated
    Name getName();

    /**
     * getPlacesLived, getUrls and getOrganizations return Lists, and this interface fixes neither
     * their nullness nor whether they may be empty.
     */
    @Deprecated
    List<PlacesLived> getPlacesLived();

    /**
     * int results such as getCircledByCount cannot be null, so hasCircledByCount is the only other
     * signal beside a 0 result.
     */
    @Deprecated
    int getCircledByCount();

    @Deprecated
    List<Urls> getUrls();

    /**
     * getObjectType, getGender and getRelationshipStatus return bare ints, and no constants for
     * them are declared here.
     */
    @Deprecated
    int getObjectType();

    @Deprecated
    List<Organizations> getOrganizations();

    @Deprecated
    boolean hasDisplayName();

    @Deprecated
    int getGender();

    @Deprecated
    String getUrl();

    @Deprecated
    boolean hasAboutMe();

    @Deprecated
    int getPlusOneCount();

    @Deprecated
    boolean hasId();

    @Deprecated
    int getRelationshipStatus();

    @Deprecated
    boolean hasAgeRange();

    @Deprecated
    boolean hasBirthday();

    @Deprecated
    String getId();

    @Deprecated
    boolean hasBraggingRights();

    @Deprecated
    String getDisplayName();

    @Deprecated
    boolean hasCircledByCount();

    @Deprecated
    String getAboutMe();

    @Deprecated
    boolean hasImage();

    @Deprecated
    String getBirthday();

    @Deprecated
    boolean hasCover();

    @Deprecated
    String getBraggingRights();

    @Deprecated
    boolean hasCurrentLocation();

    @Deprecated
    String getCurrentLocation();

    @Deprecated
    boolean hasGender();

    @Deprecated
    String getLanguage();

    @Deprecated
    String getNickname();

    /**
     * isPlusUser pairs with hasIsPlusUser, while isVerified pairs with hasVerified, so the two
     * partner names follow different forms.
     */
    @Deprecated
    boolean hasIsPlusUser();

    @Deprecated
    String getTagline();

    @Deprecated
    boolean hasObjectType();

    @Deprecated
    boolean hasLanguage();

    @Deprecated
    boolean hasName();

    @Deprecated
    boolean hasNickname();

    @Deprecated
    boolean hasOrganizations();

    @Deprecated
    boolean hasUrl();

    @Deprecated
    boolean hasPlacesLived();

    @Deprecated
    boolean hasPlusOneCount();

    @Deprecated
    boolean hasRelationshipStatus();

    @Deprecated
    boolean hasTagline();

    /**
     * Nested interfaces are implicitly public and static, so they are referred to as Person.Urls
     * and the like and need no Person instance.
     */
    @Deprecated
    interface Urls extends g.l.a.d.g.data.Freezable<Urls> {
        @Deprecated
        boolean hasType();

        /**
         * hasValue pairs with getStringValue, since no getValue exists; PlacesLived follows the
         * same naming.
         */
        @Deprecated
        boolean hasValue();

        @Deprecated
        int getType();

        @Deprecated
        String getLabel();

        @Deprecated
        String getStringValue();

        @Deprecated
        boolean hasLabel();
    }

    @Deprecated
    interface PlacesLived extends g.l.a.d.g.data.Freezable<PlacesLived> {
        @Deprecated
        boolean isPrimary();

        @Deprecated
        String getStringValue();

        @Deprecated
        boolean hasPrimary();

        @Deprecated
        boolean hasValue();
    }

    /**
     * Organizations.getName returns a String, whereas Person.getName returns the Name interface;
     * the two share a method name only.
     */
    @Deprecated
    interface Organizations extends g.l.a.d.g.data.Freezable<Organizations> {
        @Deprecated
        boolean hasEndDate();

        @Deprecated
        boolean hasLocation();

        @Deprecated
        boolean hasName();

        @Deprecated
        boolean hasPrimary();

        @Deprecated
        boolean hasStartDate();

        @Deprecated
        boolean hasTitle();

        @Deprecated
        int getType();

        @Deprecated
        boolean hasType();

        @Deprecated
        boolean isPrimary();

        @Deprecated
        boolean hasDepartment();

        @Deprecated
        String getDepartment();

        @Deprecated
        String getName();

        @Deprecated
        String getDescription();

        @Deprecated
        boolean hasDescription();

        /**
         * Dates come back as Strings, so ordering getStartDate against getEndDate needs parsing by
         * the caller.
         */
        @Deprecated
        String getEndDate();

        @Deprecated
        String getLocation();

        @Deprecated
        String getStartDate();

        @Deprecated
        String getTitle();
    }

    @Deprecated
    interface Name extends g.l.a.d.g.data.Freezable<Name> {
        @Deprecated
        boolean hasFamilyName();

        @Deprecated
        boolean hasFormatted();

        @Deprecated
        boolean hasGivenName();

        @Deprecated
        boolean hasHonorificPrefix();

        @Deprecated
        boolean hasHonorificSuffix();

        @Deprecated
        boolean hasMiddleName();

        @Deprecated
        String getFamilyName();

        @Deprecated
        String getFormatted();

        @Deprecated
        String getGivenName();

        @Deprecated
        String getHonorificPrefix();

        @Deprecated
        String getHonorificSuffix();

        @Deprecated
        String getMiddleName();
    }

    /**
     * Image has a single url pair; CoverPhoto below repeats it and adds width and height.
     */
    @Deprecated
    interface Image extends g.l.a.d.g.data.Freezable<Image> {
        @Deprecated
        boolean hasUrl();

        @Deprecated
        String getUrl();
    }

    @Deprecated
    interface Cover extends g.l.a.d.g.data.Freezable<Cover> {
        @Deprecated
        boolean hasCoverInfo();

        @Deprecated
        boolean hasCoverPhoto();

        @Deprecated
        boolean hasLayout();

        @Deprecated
        CoverInfo getCoverInfo();

        @Deprecated
        CoverPhoto getCoverPhoto();

        @Deprecated
        int getLayout();

        /**
         * CoverPhoto and CoverInfo are nested inside Cover, so they are named
         * Person.Cover.CoverPhoto and Person.Cover.CoverInfo, and Cover's getters return them.
         */
        @Deprecated
        interface CoverPhoto extends g.l.a.d.g.data.Freezable<CoverPhoto> {
            @Deprecated
            boolean hasUrl();

            @Deprecated
            boolean hasWidth();

            @Deprecated
            boolean hasHeight();

            @Deprecated
            String getUrl();

            @Deprecated
            int getHeight();

            @Deprecated
            int getWidth();
        }

        @Deprecated
        interface CoverInfo extends g.l.a.d.g.data.Freezable<CoverInfo> {
            @Deprecated
            boolean hasLeftImageOffset();

            @Deprecated
            boolean hasTopImageOffset();

            @Deprecated
            int getLeftImageOffset();

            @Deprecated
            int getTopImageOffset();
        }
    }

    /**
     * getMin and getMax return ints, so a range with one end unset shows only through hasMin or
     * hasMax.
     */
    @Deprecated
    interface AgeRange extends g.l.a.d.g.data.Freezable<AgeRange> {
        @Deprecated
        boolean hasMax();

        @Deprecated
        boolean hasMin();

        @Deprecated
        int getMax();

        @Deprecated
        int getMin();
    }
}
