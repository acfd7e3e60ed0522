/*
 * Holds the manager connection and heartbeat until it runs, then passes them, with the
 * application's model, to the application's main controller to start.
 */
package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;

/**
 * Starts the admin client's main window on the event dispatch thread.
 */
class StartupTask implements Runnable {

    private final GuiClientApplication application;
    private final Manager manager;
    private final HeartBeat heartBeat;

    StartupTask(GuiClientApplication application, Manager manager, HeartBeat heartBeat) {
        this.application = application;
        this.manager = manager;
        this.heartBeat = heartBeat;
    }

    /**
     * Reads the controller and model from the application only when run, not at construction, so
     * both must be set before the task runs.
     */
    public void run() {
        application.mainController.start(application.applicationModel, manager, heartBeat);
    }
}
