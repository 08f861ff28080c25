/*
 * Serializable holder of an integer range, with a label and a separate first value.
 */
package app.range;

import java.io.Serializable;

public class IntRange implements Serializable {
    private Integer first;
    private Integer low;
    private Integer high;
    private String label;

    public IntRange() {
    }

    public IntRange(Integer first, Integer low, Integer high, String label) {
        this.first = first;
        this.low = low;
        this.high = high;
        this.label = label;
    }

    public Integer getFirst() {
        return first;
    }

    /**
     * Half-open test: low is included and high is excluded, so a range from 10 to 20 contains 10
     * and 19 but not 20.
     */
    public boolean contains(int value) {
        return value >= low && value < high;
    }

    public String getLabel() {
        return label;
    }

    public Integer getHigh() {
        return high;
    }
}
