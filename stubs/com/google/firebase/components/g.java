// Stand-in for Firebase's component factory type, which is not served here: builds a component's
// instance from the container.
package com.google.firebase.components;

public interface g {

    Object a(e_2 container);
}
