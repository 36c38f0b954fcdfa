/*
 * Holds one test attempt's result as Gson parses it from JSON: the question, section and dump
 * lists, score counts, rank, and pass or fail texts. Each value is read back through a plain
 * getter. Every count and score arrives as a String, so a caller must parse it before doing
 * arithmetic. Per-section figures sit in the nested TestSections, one object per element of the
 * testSections array.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object succeeds only if the class of each list element is
 * serializable too, and TestSections meets that.
 */
public class ResultTestSeries2 implements Serializable {

    /**
     * A list field stays null, not empty, when its key is absent from the JSON, because Gson
     * leaves unmatched fields at their Java default and none of these has an initializer.
     */
    @SerializedName("questions")
    @Expose
    public ArrayList<Questions2> questions;
    @SerializedName("testSections")
    @Expose
    public ArrayList<TestSections> testSections;
    @SerializedName("questionDump")
    @Expose
    public ArrayList<QuestionDump> questionDump;
    /**
     * Counts such as totalQuestions come as text: Integer.parseInt("20") gives 20, while null or
     * non-numeric text makes parseInt throw NumberFormatException.
     */
    @SerializedName("totalQuestions")
    @Expose
    public String totalQuestions;
    @SerializedName("langId")
    @Expose
    public String langId;
    @SerializedName("is_reattempt")
    @Expose
    public String is_reattempt;
    @SerializedName("percentile")
    @Expose
    public String percentile;
    @SerializedName("userRank")
    @Expose
    public String userRank;
    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("passMessage")
    @Expose
    public String passMessage;
    @SerializedName("failMessage")
    @Expose
    public String failMessage;
    /**
     * marks and totalMarks are separate strings, so a ratio needs both parsed (45 of 60 gives
     * 0.75). A totalMarks of "0" must be guarded before dividing.
     */
    @SerializedName("marks")
    @Expose
    public String marks;
    @SerializedName("totalMarks")
    @Expose
    public String totalMarks;
    @SerializedName("correctCount")
    @Expose
    public String correctCount;
    @SerializedName("incorrectCount")
    @Expose
    public String incorrectCount;
    @SerializedName("nonAttempt")
    @Expose
    public String nonAttempt;
    @SerializedName("totalUserAttempt")
    @Expose
    public String totalUserAttempt;
    @SerializedName("bestScore")
    @Expose
    public String bestScore;
    @SerializedName("avgScore")
    @Expose
    public String avgScore;
    @SerializedName("timeInMins")
    @Expose
    public String timeInMins;

    public ArrayList<Questions2> getQuestions() {
        return questions;
    }

    public ArrayList<TestSections> getTestSections() {
        return testSections;
    }

    public ArrayList<QuestionDump> getQuestionDump() {
        return questionDump;
    }

    public String getTotalQuestions() {
        return totalQuestions;
    }

    public String getLangId() {
        return langId;
    }

    public String getIs_reattempt() {
        return is_reattempt;
    }

    public String getPercentile() {
        return percentile;
    }

    public String getUserRank() {
        return userRank;
    }

    public String getResult() {
        return result;
    }

    public String getPassMessage() {
        return passMessage;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public String getMarks() {
        return marks;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public String getCorrectCount() {
        return correctCount;
    }

    public String getIncorrectCount() {
        return incorrectCount;
    }

    public String getNonAttempt() {
        return nonAttempt;
    }

    public String getTotalUserAttempt() {
        return totalUserAttempt;
    }

    public String getBestScore() {
        return bestScore;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public String getTimeInMins() {
        return timeInMins;
    }

    /**
     * Being static nested, it needs no enclosing ResultTestSeries2 instance to exist.
     */
    public static class TestSections implements Serializable {
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("sectionPart")
        @Expose
        public String sectionPart;
        @SerializedName("totalAttempt")
        @Expose
        public String totalAttempt;
        @SerializedName("noOfQuestions")
        @Expose
        public String noOfQuestions;
        @SerializedName("accuracy")
        @Expose
        public String accuracy;
        /**
         * timeSpent is the only boxed number in TestSections. A missing key leaves it null, and
         * unboxing that into an int throws NullPointerException.
         */
        @SerializedName("timeSpent")
        @Expose
        public Integer timeSpent;
        @SerializedName("marksPerQuestion")
        @Expose
        public String marksPerQuestion;
        @SerializedName("userMarks")
        @Expose
        public String userMarks;

        public String getName() {
            return name;
        }

        public String getSectionPart() {
            return sectionPart;
        }

        public String getTotalAttempt() {
            return totalAttempt;
        }

        public String getNoOfQuestions() {
            return noOfQuestions;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public Integer getTimeSpent() {
            return timeSpent;
        }

        public String getMarksPerQuestion() {
            return marksPerQuestion;
        }

        public String getUserMarks() {
            return userMarks;
        }
    }
}
