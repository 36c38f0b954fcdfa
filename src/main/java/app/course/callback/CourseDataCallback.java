/*
 * Callback contract that delivers an exception message, the raw JSON response and the parsed
 * course data in a single call.
 */
package app.course.callback;

import com.LorriZa.main.app.Model.Course_Data;

public interface CourseDataCallback {
    void onCourseDataReceived(String exceptionMessage, String jsonResponse, Course_Data courseData);
}
