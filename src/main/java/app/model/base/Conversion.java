package app.model.base;

import java.util.Map;

/**
 * Turns the inputs keyed by player id, plus the server's own input, into a result; E is restricted
 * to Model types.
 */
public interface Conversion<E extends Model, R, T> {

    R computeScores(Map<Integer, E> input, T serverInput);
}
