package com.LorriZa.main.app.video.Model;

/**
 * One chat message as stored under a video's chat node. The no-argument constructor and the
 * public fields let the database client build it from a snapshot.
 */
public class chatPojo {

    public String id;
    public String is_expert;
    public String message;
    public String name;
    public String date;
    public String status;
    public String profile_picture;
    public String type;
    public String message_type;
    /**
     * The message this one answers; set on replies only.
     */
    public chatPojo original;

    public chatPojo() {
    }

    public chatPojo(String id, String is_expert, String message, String name, String date, String status,
                    String profile_picture, String type, String message_type) {
        this.id = id;
        this.is_expert = is_expert;
        this.message = message;
        this.name = name;
        this.date = date;
        this.status = status;
        this.profile_picture = profile_picture;
        this.type = type;
        this.message_type = message_type;
    }

    public String getId() {
        return id;
    }

    public String getis_expert() {
        return is_expert;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getType() {
        return type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public chatPojo getOriginal() {
        return original;
    }
}
