// Stand-in for Firebase's component type, which is not served here: the interface a component
// provides, the dependencies it declares and the factory that builds it.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a component's type, dependencies and factory; build accepts a missing factory, unlike
 * Firebase, whose builder throws when no factory was set.
 */
public final class Component<T> {

    private final Class<T> type;
    private final List<Dependency> dependencies;
    private final ComponentFactory factory;

    private Component(Class<T> type, List<Dependency> dependencies, ComponentFactory factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    @Override
    public String toString() {
        return "Component<" + type.getName() + ">" + dependencies;
    }

    public static class Builder<T> {

        private final Class<T> type;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory factory;

        Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            return new Component<>(type, dependencies, factory);
        }
    }
}
