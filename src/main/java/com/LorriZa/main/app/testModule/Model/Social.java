/*
 * Plain holder of an option string, a name and an int index, all public and set by its
 * constructor.
 */
package com.LorriZa.main.app.testModule.Model;

public class Social {

    public String option;
    public String name;
    public int index;

    public Social(String option, String name, int index) {
        this.option = option;
        this.name = name;
        this.index = index;
    }
}
