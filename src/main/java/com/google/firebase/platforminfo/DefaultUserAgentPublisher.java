package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
  private final String userAgent;
  private final GlobalLibraryVersionRegistrar registrar;

  /**
   * The version string is joined once here, so later changes to the set do not show in
   * getUserAgent().
   */
  DefaultUserAgentPublisher(Set<LibraryVersion> versions, GlobalLibraryVersionRegistrar registry) {
    this.userAgent = toUserAgent(versions);
    this.registrar = registry;
  }

  static UserAgentPublisher create(ComponentContainer container) {
    return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class),
        GlobalLibraryVersionRegistrar.getInstance());
  }

  // Joins the versions as "name/version" entries separated by spaces.
  private static String toUserAgent(Set<LibraryVersion> versions) {
    StringBuilder builder = new StringBuilder();

    // For entries x 1.0 and y 2.0 this gives "x/1.0 y/2.0"; order follows the set's iterator, and
    // an empty set gives "".
    for (Iterator<LibraryVersion> iterator = versions.iterator(); iterator.hasNext(); ) {
      LibraryVersion libVersion = iterator.next();
      builder.append(libVersion.getLibraryName()).append('/').append(libVersion.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  /**
   * Declares UserAgentPublisher with a required set dependency on LibraryVersion, built through
   * DefaultUserAgentPublisherFactory.
   */
  public static Component<UserAgentPublisher> component() {
    Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(DefaultUserAgentPublisherFactory.getInstance());
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    // With no registered versions only the fixed part is returned, so no trailing space is added.
    if (registrar.getRegisteredVersions().isEmpty()) {
      return userAgent;
    }
    return userAgent + ' ' + toUserAgent(registrar.getRegisteredVersions());
  }
}
