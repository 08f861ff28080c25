// Stand-in for Firebase's component dependency type, which is not served here: names a type that
// a component needs the set of registered instances of.
package com.google.firebase.components;

public final class Dependency {

    private final Class<?> type;

    private Dependency(Class<?> type) {
        this.type = type;
    }

    public static Dependency setOf(Class<?> type) {
        return new Dependency(type);
    }

    @Override
    public String toString() {
        return "set of " + type.getName();
    }
}
