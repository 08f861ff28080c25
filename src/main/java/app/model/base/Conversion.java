package app.model.base;

/**
 * Marker interface with no methods; E is restricted to Model types.
 */
public interface Conversion<E extends Model, R, T> {
}
