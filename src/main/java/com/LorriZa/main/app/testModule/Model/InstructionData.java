/*
 * Maps the instruction response, reading testBasic and testSections into TestBasicInst and
 * TestSectionInst rather than the types Data uses; unlike Data, it does not implement
 * Serializable.
 */
package com.LorriZa.main.app.testModule.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InstructionData {

    @SerializedName("testBasic")
    @Expose
    public TestBasicInst testBasic;
    @SerializedName("testSections")
    @Expose
    public ArrayList<TestSectionInst> testSections;

    public TestBasicInst getTestBasic() {
        return testBasic;
    }

    public ArrayList<TestSectionInst> getTestSections() {
        return testSections;
    }
}
