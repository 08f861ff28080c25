package com.google.firebase.k;

import com.google.firebase.components.e_2;
import com.google.firebase.components.g;

final class b_2 implements g {

  /**
   * Holds no state, so one shared instance serves every lookup.
   */
  private static final b_2 a = new b_2();

  private b_2() {}

  public static g a() {
    return a;
  }

  @Override
  public Object a(e_2 container) {
    return c_2.access$100(container);
  }
}
