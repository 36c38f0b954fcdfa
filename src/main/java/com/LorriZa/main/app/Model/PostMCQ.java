/*
 * Maps each answer slot and the right answer to its JSON key. The setters only store values and
 * check nothing, so an empty slot, a missing question or a right_answer that matches no answer is
 * kept as given.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A multiple-choice post being written: the question, up to five answers and the right one. The
 * post screen fills a fresh instance from newInstance() and the code that sends it reads the same
 * object back through getInstance().
 */
public class PostMCQ implements Serializable {

    /**
     * Slots are named in words from answer_one to answer_five; a post with fewer answers leaves
     * the higher slots null.
     */
    @Expose
    @SerializedName("answer_five")
    public String answer_five;
    @Expose
    @SerializedName("answer_four")
    public String answer_four;
    @Expose
    @SerializedName("answer_one")
    public String answer_one;
    @Expose
    @SerializedName("answer_three")
    public String answer_three;
    @Expose
    @SerializedName("answer_two")
    public String answer_two;
    @Expose
    @SerializedName("question")
    public String question;
    /**
     * right_answer is stored as given and nothing here ties it to a slot, so the writer and the
     * reader must agree on its form.
     */
    @Expose
    @SerializedName("right_answer")
    public String right_answer;
    @Expose
    @SerializedName("user_id")
    public String user_id;

    /**
     * Static, so it lives apart from any serialised copy and stays until newInstance replaces it
     * or the process ends.
     */
    private static PostMCQ instance;

    public static PostMCQ getInstance() {
        // Called before any newInstance, this returns a new empty draft with every field null.
        if (instance == null) {
            instance = new PostMCQ();
        }
        return instance;
    }

    public static PostMCQ newInstance() {
        // Drops the previous draft, so answers typed for an earlier post do not carry over.
        instance = new PostMCQ();
        return instance;
    }

    public String getAnswer_five() {
        return answer_five;
    }

    public String getAnswer_four() {
        return answer_four;
    }

    public String getAnswer_one() {
        return answer_one;
    }

    public String getAnswer_three() {
        return answer_three;
    }

    public String getAnswer_two() {
        return answer_two;
    }

    public String getQuestion() {
        return question;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAnswer_five(String answer_five) {
        this.answer_five = answer_five;
    }

    public void setAnswer_four(String answer_four) {
        this.answer_four = answer_four;
    }

    public void setAnswer_one(String answer_one) {
        this.answer_one = answer_one;
    }

    public void setAnswer_three(String answer_three) {
        this.answer_three = answer_three;
    }

    public void setAnswer_two(String answer_two) {
        this.answer_two = answer_two;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRight_answer(String right_answer) {
        this.right_answer = right_answer;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
