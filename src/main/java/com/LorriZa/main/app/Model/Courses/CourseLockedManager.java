/*
 * Writes one string per course id into a private SharedPreferences file.
 */
package com.LorriZa.main.app.Model.Courses;

import android.app.Activity;
import android.content.Context;

/**
 * Records, per course, the curriculum position the learner has reached.
 */
public class CourseLockedManager {

    public static final String PREFS_NAME = "course_lock_status";

    /**
     * apply() writes in the background; a second call for the same course id overwrites the
     * earlier position.
     */
    public static void addCourseLockStatus(String courseId, String position, Activity activity) {
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(courseId, position)
                .apply();
    }
}
