/*
 * Holds one quiz entry's state: quiz, question and video ids, timing values and points, all as
 * public Strings with no Gson annotations. Only the implicit no-argument constructor exists, so
 * any reader must create it empty and set its fields by name.
 */
package com.LorriZa.main.app.video.Model.live_quiz;

public class quizPojo {

    public String is_active;
    public String quiz_id;
    public String question_id;
    public String push_time;
    public String live_quiz_time;
    public String video_id;
    public String question_point;

    public String getIs_active() {
        return is_active;
    }

    public String getQuiz_id() {
        return quiz_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getPush_time() {
        return push_time;
    }

    public String getLive_quiz_time() {
        return live_quiz_time;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getQuestion_point() {
        return question_point;
    }
}
