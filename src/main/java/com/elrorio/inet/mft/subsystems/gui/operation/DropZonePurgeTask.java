/*
 * Purges one drop zone on a named server through a Manager and reports the drop zone name back to
 * a NamedEntryCallback. The task keeps no result of its own: taskCompleted passes back the
 * dropZone string given to launch. launch must come first, since run and the hooks read the fields
 * it sets. Failures go to a ManagerErrorDialog, and closing it is reported as a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class DropZonePurgeTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    private NamedEntryCallback listener;
    private Manager manager;
    private String serverName;
    private String dropZone;


    public static DropZonePurgeTask create(Component owner) {
        return new DropZonePurgeTask(new BusyDialog(owner), new ManagerErrorDialog(owner));
    }

    public DropZonePurgeTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
    }


    public void launch(NamedEntryCallback listener, Manager manager, String serverName, String dropZone) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(serverName);
        this.serverName = serverName;

        Parameters.assertNotNull(dropZone);
        this.dropZone = dropZone;

        super.start();
    }


    /**
     * Hides the error dialog and reports the failed purge to the callback as cancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        this.listener.cancelled(this);
    }


    protected void run() throws Exception {
        // No return value is kept from the purge, so completion carries only the name passed to
        // launch.
        manager.purgeDropZone(serverName, dropZone);
    }


    protected void taskCompleted() {
        // Example: launch with dropZone "inbox" leads, once the purge returns, to completed(this,
        // "inbox").
        listener.completed(this, dropZone);
    }


    protected void taskCancelled() {
        listener.cancelled(this);
    }


    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }

}
