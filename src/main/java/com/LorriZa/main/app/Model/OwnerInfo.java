/*
 * Holds an owner's id, name, profile_picture, speciality, is_expert and is_mentor as public String
 * fields with plain accessors; under Gson's default naming, the JSON keys equal the field names.
 */
package com.LorriZa.main.app.Model;

import java.io.Serializable;

public class OwnerInfo implements Serializable {

public String id;

/**
 * is_expert and is_mentor are text, so checks must use equals against the expected text; == on
 * Strings tests identity, not content.
 */
public String is_expert;

public String is_mentor;

public String name;

public String profile_picture;

public String speciality;

    public String getId() {
        return id;
    }

    public String getIs_expert() {
        return is_expert;
    }

    public String getIs_mentor() {
        return is_mentor;
    }

    public String getName() {
        return name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }

    public void setIs_mentor(String is_mentor) {
        this.is_mentor = is_mentor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }
}
