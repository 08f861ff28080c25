// Stand-in for Firebase's component dependency type, which is not served here: names a type that
// a component needs the set of registered instances of.
package com.google.firebase.components;

public final class n {

    private final Class<?> type;

    private n(Class<?> type) {
        this.type = type;
    }

    public static n d(Class<?> type) {
        return new n(type);
    }

    @Override
    public String toString() {
        return "set of " + type.getName();
    }
}
