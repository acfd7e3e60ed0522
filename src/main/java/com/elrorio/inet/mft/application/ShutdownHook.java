package com.elrorio.inet.mft.application;

/**
 * Disposes the server's services when the virtual machine shuts down.
 */
class ShutdownHook extends Thread {

    private final ServerApplication application;

    ShutdownHook(ServerApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        application.dispose();
    }
}
