// Stand-in for Firebase's component type, which is not served here: the interface a component
// provides, the dependencies it declares and the factory that builds it.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

public final class d_2<T> {

    private final Class<T> type;
    private final List<n> dependencies;
    private final g factory;

    private d_2(Class<T> type, List<n> dependencies, g factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> b_2<T> a(Class<T> type) {
        return new b_2<>(type);
    }

    @Override
    public String toString() {
        return "Component<" + type.getName() + ">" + dependencies;
    }

    public static class b_2<T> {

        private final Class<T> type;
        private final List<n> dependencies = new ArrayList<>();
        private g factory;

        b_2(Class<T> type) {
            this.type = type;
        }

        public b_2<T> a(n dependency) {
            dependencies.add(dependency);
            return this;
        }

        public b_2<T> a(g factory) {
            this.factory = factory;
            return this;
        }

        public d_2<T> b() {
            return new d_2<>(type, dependencies, factory);
        }
    }
}
