package app.model.base;

import java.io.Serializable;

/**
 * Marker type with no methods; implementations must be Serializable.
 */
public interface Model<E> extends Serializable {
}
