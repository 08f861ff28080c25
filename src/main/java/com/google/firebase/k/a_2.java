package com.google.firebase.k;

/**
 * Both fields are required and never null after construction, so equals and hashCode below need no
 * null checks.
 */
final class a_2 extends f {
  private final String libraryName;
  private final String version;

  /**
   * A null argument throws NullPointerException naming the field.
   */
  a_2(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public String a() {
    return libraryName;
  }

  @Override
  public String b() {
    return version;
  }

  @Override
  public String toString() {
    return "LibraryVersion{"
        + "libraryName=" + libraryName + ", "
        + "version=" + version
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any f with equal a() and b(), not only a_2 instances.
    if (o instanceof f) {
      f that = (f) o;
      return (this.libraryName.equals(that.a()))
           && (this.version.equals(that.b()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= libraryName.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    return h;
  }

}
