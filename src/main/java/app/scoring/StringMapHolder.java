/*
 * Mutable holder for a map from integer keys to strings; value stays null until setValue is
 * called.
 */
package app.scoring;

import app.model.base.Model;

import java.util.Map;

public class StringMapHolder implements Model<Map<Integer,String>> {

    private Map<Integer,String> value;

    public Map<Integer, String> getValue() {
        return value;
    }

    public void setValue(Map<Integer, String> value) {
        this.value = value;
    }

    /**
     * Does nothing, so dataVersion is ignored and the held map is kept as it is.
     */
    @Override
    public void reset(int dataVersion) {

    }
}
