/*
 * Mutable holder that pairs a list position with two colour ints and a selection flag; every field
 * is public and also reachable through getters and setters.
 */
package com.LorriZa.main.app.testModule.Model;

public class mcSelection {
    public int position,bgcolor_code, circlecolor_code;
    public boolean select=false;

    /**
     * Arguments map in order: color_code becomes the background colour and matchcolor_code the
     * circle colour. b sets the selection flag, which otherwise starts false.
     */
    public mcSelection(int position, int color_code, int matchcolor_code, boolean b) {

        this.position = position;
        this.bgcolor_code = color_code;
        this.circlecolor_code = matchcolor_code;
        this.select = b;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getBgcolor_code() {
        return bgcolor_code;
    }

    public void setBgcolor_code(int bgcolor_code) {
        this.bgcolor_code = bgcolor_code;
    }

    public void setCirclecolor_code(int circlecolor_code) {
        this.circlecolor_code = circlecolor_code;
    }

    public int getCirclecolor_code() {
        return circlecolor_code;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * setColor_code and getColor_code are aliases that write and read bgcolor_code, so they never
     * touch the circle colour.
     */
    public void setColor_code(int color_code) {
        this.bgcolor_code = color_code;
    }

    public int getColor_code() {
        return bgcolor_code;
    }

}
