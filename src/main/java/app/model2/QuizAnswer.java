package app.model2;

import g.l.c.y.a;
import g.l.c.y.c_2;

import java.io.Serializable;

/**
 * Every value, max and min included, is held as a String; the fields are public, so the accessors
 * are not the only way in.
 */
public class QuizAnswer implements Serializable {
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @a
    @c_2("answer")
    public String answer;

    @a
    @c_2("type")
    public String type;
    @a
    @c_2("max")
    public String max;
    @a
    @c_2("min")
    public String min;


}
