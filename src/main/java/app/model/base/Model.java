package app.model.base;

import java.io.Serializable;

/**
 * Implementations must be Serializable.
 */
public interface Model<E> extends Serializable {

    void reset(int dataVersion);
}
