package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sets the server's list of database driver classes through the Manager and hands the stored
 * names to a StringsListener. A failure is shown in an error dialog; closing it reports a
 * cancellation.
 */
public class DbDriversSetTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<String[]> names;

    private StringsListener listener;
    private Manager manager;
    private List<String> drivers;

    public static DbDriversSetTask create(Component parent) {
        return new DbDriversSetTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DbDriversSetTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        names = new AtomicReference<String[]>();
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

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        names.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        String[] driverNames = drivers.toArray(new String[drivers.size()]);
        manager.setDbDrivers(driverNames);
        names.set(driverNames);
    }

    @Override
    protected void taskCompleted() {
        listener.completed(this, names.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
