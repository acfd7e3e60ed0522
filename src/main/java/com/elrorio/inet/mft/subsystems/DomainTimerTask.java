/*
 * Timer task that, on each scheduled run, asks the file domain service to fire the current time.
 */
package com.elrorio.inet.mft.subsystems;

import java.util.TimerTask;

class DomainTimerTask extends TimerTask {

    final FileDomainService service;

    DomainTimerTask(FileDomainService service) {
        this.service = service;
    }

    public void run() {
        service.fireCurrentTime();
    }
}
