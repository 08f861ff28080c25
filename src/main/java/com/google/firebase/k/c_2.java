package com.google.firebase.k;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements h {
  private final String a;
  private final d_2 b;

  /**
   * The version string is joined once here, so later changes to the set do not show in a().
   */
  c_2(Set<f> versions, d_2 registry) {
    this.a = a(versions);
    this.b = registry;
  }

  static h access$100(com.google.firebase.components.e_2 container) {
    return new c_2(container.b(f.class), d_2.b());
  }

  // Joins the versions as "name/version" entries separated by spaces.
  private static String a(Set<f> versions) {
    StringBuilder builder = new StringBuilder();

    // For entries x 1.0 and y 2.0 this gives "x/1.0 y/2.0"; order follows the set's iterator, and
    // an empty set gives "".
    for (Iterator<f> iterator = versions.iterator(); iterator.hasNext(); ) {
      f libVersion = iterator.next();
      builder.append(libVersion.a()).append('/').append(libVersion.b());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  /**
   * Declares h with a required set dependency on f, built through b_2.
   */
  public static com.google.firebase.components.d_2<h> b() {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(h.class);
    builder.a(n.d(f.class));
    builder.a(b_2.a());
    return builder.b();
  }

  @Override
  public String a() {
    // With no entries from b.a() only the fixed part is returned, so no trailing space is added.
    if (b.a().isEmpty()) {
      return a;
    }
    return a + ' ' + a(b.a());
  }
}
