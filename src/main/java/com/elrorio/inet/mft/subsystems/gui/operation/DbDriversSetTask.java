/*
 * Sends a list of driver class names to a Manager and reports the array that was sent. launch
 * checks and keeps the listener, manager and list, then starts the task. run copies the list into
 * a String array and passes it to setDbDrivers. Only after that call returns does run store the
 * same array as the value, so the listener gets exactly the names that were sent.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;
import java.util.List;

/**
 * Sets the server's list of database driver classes through the Manager and hands the stored
 * names to a StringsListener. A failure is shown in an error dialog; closing it reports a
 * cancellation.
 */
public class DbDriversSetTask extends ManagerValueTask<String[]> {

    private StringsListener listener;
    private Manager manager;
    private List<String> drivers;

    public static DbDriversSetTask create(Component parent) {
        return new DbDriversSetTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DbDriversSetTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void launch(StringsListener listener, Manager manager, List<String> drivers) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(drivers);
        this.drivers = drivers;
        start();
    }

    @Override
    protected void run() throws Exception {
        // The copy is made when run executes, not at launch, so changes made to the list in
        // between are included. An empty list gives a zero-length array.
        String[] driverNames = drivers.toArray(new String[drivers.size()]);
        manager.setDbDrivers(driverNames);
        value.set(driverNames);
    }

    @Override
    protected void completed(String[] names) {
        listener.completed(this, names);
    }

    @Override
    protected void cancelled() {
        listener.cancelled(this);
    }
}
