/*
 * Connects the components framework to DefaultUserAgentPublisher: the container calls create,
 * which passes the container on so the publisher can gather the LibraryVersion set.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class DefaultUserAgentPublisherFactory implements ComponentFactory {

  /**
   * Holds no state, so one shared instance serves every lookup.
   */
  private static final DefaultUserAgentPublisherFactory INSTANCE =
      new DefaultUserAgentPublisherFactory();

  /**
   * Private, so getInstance is the only way to obtain one.
   */
  private DefaultUserAgentPublisherFactory() {}

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    return DefaultUserAgentPublisher.create(container);
  }
}
