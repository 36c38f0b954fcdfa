/*
 * Gives one section's instructions from JSON as Strings behind getters: name, part, question
 * count, timing, marks per question and negative marks.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestSectionInst {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("sectionPart")
    @Expose
    public String sectionPart;
    @SerializedName("totalQuestions")
    @Expose
    public String totalQuestions;
    @SerializedName("sectionTiming")
    @Expose
    public String sectionTiming;
    /**
     * marksPerQuestion and negativeMarks are text. Integer.parseInt throws on text such as "0.5",
     * so decimal values need Double.parseDouble instead.
     */
    @SerializedName("marksPerQuestion")
    @Expose
    public String marksPerQuestion;
    @SerializedName("negativeMarks")
    @Expose
    public String negativeMarks;

    public String getName() {
        return name;
    }

    public String getSectionPart() {
        return sectionPart;
    }

    public String getTotalQuestions() {
        return totalQuestions;
    }

    public String getSectionTiming() {
        return sectionTiming;
    }

    public String getMarksPerQuestion() {
        return marksPerQuestion;
    }

    public String getNegativeMarks() {
        return negativeMarks;
    }
}
