/*
 * Gathers one test as Gson reads it: its basic settings, a question list in each of two languages,
 * the questionDump entries, the sections, the active question and the user's email. Data and
 * UserDetails implement Serializable, so serializing a Data object also needs TestBasic and
 * TestSection to be serializable.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Data implements Serializable {

    @SerializedName("testBasic")
    @Expose
    public TestBasic testBasic;
    @SerializedName("questions")
    @Expose
    public ArrayList<Question> questions;
    @SerializedName("questionsHindi")
    @Expose
    public ArrayList<Question> questionsHindi;
    @SerializedName("questionDump")
    @Expose
    public ArrayList<QuestionDump> questionDump;
    @SerializedName("testSections")
    @Expose
    public ArrayList<TestSection> testSections;
    /**
     * activeQues arrives as a String, so any numeric use of it has to parse it first.
     */
    @SerializedName("activeQues")
    @Expose
    public String activeQues;
    @SerializedName("userDetails")
    @Expose
    public UserDetails userDetails;

    public TestBasic getTestBasic() {
        return testBasic;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public ArrayList<Question> getQuestionsHindi() {
        return questionsHindi;
    }

    public ArrayList<QuestionDump> getQuestionDump() {
        return questionDump;
    }

    public ArrayList<TestSection> getTestSections() {
        return testSections;
    }

    public String getActiveQues() {
        return activeQues;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    /**
     * Maps only the email of the userDetails object; Gson skips any other keys there, since it has
     * no field for them.
     */
    public static class UserDetails implements Serializable {
        @SerializedName("email")
        @Expose
        public String email;

        public String getEmail() {
            return email;
        }
    }
}
