/*
 * Bundles one quiz for Java serialization: a Quiz_Basic_Info, a question count, the Questions list
 * and a resume flag. Each is a public field that also has a getter and setter which only read or
 * assign it.
 */
package com.LorriZa.main.app.Model.Courses.quiz;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizModel implements Serializable {
    public Quiz_Basic_Info basic_info;
    /**
     * Stored on its own; nothing here keeps it equal to the size of question_bank.
     */
    public int quesCount;
    public boolean isResume=false;
    /**
     * Serializing this object also writes this list, so each Questions element must itself be
     * serializable or writing fails with NotSerializableException.
     */
    public ArrayList<Questions> question_bank;

    public Quiz_Basic_Info getBasic_info() {
        return basic_info;
    }

    public int getQuesCount() {
        return quesCount;
    }

    public ArrayList<Questions> getQuestion_bank() {
        return question_bank;
    }

    public boolean isResume() {
        return isResume;
    }

    public void setBasic_info(Quiz_Basic_Info basic_info) {
        this.basic_info = basic_info;
    }

    public void setQuesCount(int quesCount) {
        this.quesCount = quesCount;
    }

    public void setQuestion_bank(ArrayList<Questions> question_bank) {
        this.question_bank = question_bank;
    }

    public void setResume(boolean resume) {
        isResume = resume;
    }
}
