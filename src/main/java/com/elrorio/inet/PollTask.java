/*
 * Runnable that, when run on a thread, hands control to the given service's receiveLoop.
 */
package com.elrorio.inet;

class PollTask implements Runnable {

  final MessageService service;

  PollTask(MessageService service) {
    this.service = service;
  }

  public void run() {
    service.receiveLoop();
  }
}
