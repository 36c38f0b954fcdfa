/*
 * Carries the descriptive settings of one quiz as a flat set of text values: names, dates and
 * times, counts, marks, messages and option flags. Every value is a public String whose getter and
 * setter only read or assign it. No field is parsed, validated or linked to another here.
 * Implementing Serializable lets it be written out inside QuizModel.
 */
package com.LorriZa.main.app.Model.Courses.quiz;

import java.io.Serializable;

public class Quiz_Basic_Info implements Serializable {
    /**
     * All values are kept as raw Strings, including ones that read as numbers, dates or yes/no
     * options, so a caller needing a number or boolean must parse it. Each starts as null, and
     * Integer.parseInt on an unset or empty value throws NumberFormatException.
     */
    public String test_series_name,id,subject,no_of_subjects,session,description,lang_id,start_date,end_date,start_time,end_time,
            result_date,state,total_questions,time_in_mins,total_marks,shuffle,is_locked,fail_message,pass_message,
            general_message,marks_per_question,mandatory_check,consider_time,pass_percentage,test_type,allow_duplicate_rank,
            skip_rank,difficulty_level,negative_marking,allow_user_move,answer_shuffle,show_question_time,time_boundation,
            test_price;

    public String getTest_series_name() {
        return test_series_name;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getNo_of_subjects() {
        return no_of_subjects;
    }

    public String getSession() {
        return session;
    }

    public String getDescription() {
        return description;
    }

    public String getLang_id() {
        return lang_id;
    }

    /**
     * Dates and times are separate raw strings with no format enforced, so joining start_date with
     * start_time is left to the caller.
     */
    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getResult_date() {
        return result_date;
    }

    public String getState() {
        return state;
    }

    /**
     * Returns the count as text; it is not tied to QuizModel.quesCount or to the size of its
     * question bank, so the three can differ.
     */
    public String getTotal_questions() {
        return total_questions;
    }

    /**
     * Minutes as text, e.g. "30" must be parsed to 30 before any timer arithmetic; nothing here
     * guarantees the value is numeric.
     */
    public String getTime_in_mins() {
        return time_in_mins;
    }

    /**
     * total_marks and marks_per_question are separate strings and neither is computed from the
     * other, e.g. 10 questions at "2" each is never checked against a total of "20".
     */
    public String getTotal_marks() {
        return total_marks;
    }

    public String getShuffle() {
        return shuffle;
    }

    /**
     * Flag-like values such as this are strings whose accepted spellings are not defined here, so
     * they must be compared exactly as supplied.
     */
    public String getIs_locked() {
        return is_locked;
    }

    public String getFail_message() {
        return fail_message;
    }

    public String getPass_message() {
        return pass_message;
    }

    public String getGeneral_message() {
        return general_message;
    }

    public String getMarks_per_question() {
        return marks_per_question;
    }

    public String getMandatory_check() {
        return mandatory_check;
    }

    public String getConsider_time() {
        return consider_time;
    }

    public String getPass_percentage() {
        return pass_percentage;
    }

    public String getTest_type() {
        return test_type;
    }

    public String getAllow_duplicate_rank() {
        return allow_duplicate_rank;
    }

    public String getSkip_rank() {
        return skip_rank;
    }

    public String getDifficulty_level() {
        return difficulty_level;
    }

    public String getNegative_marking() {
        return negative_marking;
    }

    public String getAllow_user_move() {
        return allow_user_move;
    }

    public String getAnswer_shuffle() {
        return answer_shuffle;
    }

    public String getShow_question_time() {
        return show_question_time;
    }

    public String getTime_boundation() {
        return time_boundation;
    }

    public String getTest_price() {
        return test_price;
    }

    /**
     * Each setter below assigns its argument as given, including null or an empty string, and does
     * nothing else; since the fields are public, direct assignment has the same effect.
     */
    public void setTest_series_name(String test_series_name) {
        this.test_series_name = test_series_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setNo_of_subjects(String no_of_subjects) {
        this.no_of_subjects = no_of_subjects;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setResult_date(String result_date) {
        this.result_date = result_date;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Changing this does not update QuizModel.quesCount or any question list.
     */
    public void setTotal_questions(String total_questions) {
        this.total_questions = total_questions;
    }

    public void setTime_in_mins(String time_in_mins) {
        this.time_in_mins = time_in_mins;
    }

    public void setTotal_marks(String total_marks) {
        this.total_marks = total_marks;
    }

    public void setShuffle(String shuffle) {
        this.shuffle = shuffle;
    }

    public void setIs_locked(String is_locked) {
        this.is_locked = is_locked;
    }

    public void setFail_message(String fail_message) {
        this.fail_message = fail_message;
    }

    public void setPass_message(String pass_message) {
        this.pass_message = pass_message;
    }

    public void setGeneral_message(String general_message) {
        this.general_message = general_message;
    }

    public void setMarks_per_question(String marks_per_question) {
        this.marks_per_question = marks_per_question;
    }

    public void setMandatory_check(String mandatory_check) {
        this.mandatory_check = mandatory_check;
    }

    public void setConsider_time(String consider_time) {
        this.consider_time = consider_time;
    }

    /**
     * Stored unchecked, so values outside 0 to 100 or non-numeric text are kept as is.
     */
    public void setPass_percentage(String pass_percentage) {
        this.pass_percentage = pass_percentage;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }

    public void setAllow_duplicate_rank(String allow_duplicate_rank) {
        this.allow_duplicate_rank = allow_duplicate_rank;
    }

    public void setSkip_rank(String skip_rank) {
        this.skip_rank = skip_rank;
    }

    public void setDifficulty_level(String difficulty_level) {
        this.difficulty_level = difficulty_level;
    }

    public void setNegative_marking(String negative_marking) {
        this.negative_marking = negative_marking;
    }

    public void setAllow_user_move(String allow_user_move) {
        this.allow_user_move = allow_user_move;
    }

    public void setAnswer_shuffle(String answer_shuffle) {
        this.answer_shuffle = answer_shuffle;
    }

    public void setShow_question_time(String show_question_time) {
        this.show_question_time = show_question_time;
    }

    public void setTime_boundation(String time_boundation) {
        this.time_boundation = time_boundation;
    }

    /**
     * The price is kept as text; no currency or decimal format is enforced.
     */
    public void setTest_price(String test_price) {
        this.test_price = test_price;
    }
}
