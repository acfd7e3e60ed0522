/*
 * A Runnable whose every run calls refresher.refresh(), so a ServiceRefresher can be submitted as
 * a task.
 */
package com.elrorio.inet.mft.subsystems;

class ServiceRefreshTask implements Runnable {
    final ServiceRefresher refresher;

    ServiceRefreshTask(ServiceRefresher refresher) {
        this.refresher = refresher;
    }

    public void run() {
        refresher.refresh();
    }
}
