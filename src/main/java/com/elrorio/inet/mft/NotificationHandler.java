/*
 * Event handler that receives AccountPasswordEvent notifications through one handle method.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface NotificationHandler extends EventHandler {
  void handle(AccountPasswordEvent accountPasswordEvent);
}
