/*
 * Holds a quiz question's state with ten option fields, opt_1 to opt_10, all public Strings read
 * through getters. There is no explicit constructor, so it is built empty and filled by field
 * name, and absent fields stay null.
 */
package com.LorriZa.main.app.video.Model.live_quiz;

public class quiz_response {

    public String is_active;
    public String quiz_id;
    public String question_id;
    public String active_for;
    /**
     * Each option is its own field, so any tally over options needs one getter call per option. A
     * null marks an option never set, and numeric parsing must skip it because
     * Integer.parseInt(null) throws.
     */
    public String opt_1;
    public String opt_2;
    public String opt_3;
    public String opt_4;
    public String opt_5;
    public String opt_6;
    public String opt_7;
    public String opt_8;
    public String opt_9;
    public String opt_10;

    public String getIs_active() {
        return is_active;
    }

    public String getQuiz_id() {
        return quiz_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getActive_for() {
        return active_for;
    }

    public String getOpt_1() {
        return opt_1;
    }

    public String getOpt_2() {
        return opt_2;
    }

    public String getOpt_3() {
        return opt_3;
    }

    public String getOpt_4() {
        return opt_4;
    }

    public String getOpt_5() {
        return opt_5;
    }

    public String getOpt_6() {
        return opt_6;
    }

    public String getOpt_7() {
        return opt_7;
    }

    public String getOpt_8() {
        return opt_8;
    }

    public String getOpt_9() {
        return opt_9;
    }

    public String getOpt_10() {
        return opt_10;
    }
}
