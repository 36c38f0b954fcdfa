/*
 * Holds one quiz answer as four strings, answer, type, max and min, bound to JSON keys of the same
 * names through Gson annotations, with plain getters and setters.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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

    @Expose
    @SerializedName("answer")
    public String answer;

    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("max")
    public String max;
    @Expose
    @SerializedName("min")
    public String min;


}
