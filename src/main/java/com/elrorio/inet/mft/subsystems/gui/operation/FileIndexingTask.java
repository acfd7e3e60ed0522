/*
 * Asks a Manager to start file indexing and tells a GroupNodeCallback when that call returns, is
 * cancelled or fails. launch needs only the callback and the manager, then calls start. No result
 * is carried, so completed receives just the task. Errors appear in a ManagerErrorDialog, and
 * closing it reports cancelled.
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

public class FileIndexingTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog dialog;
    private GroupNodeCallback listener;
    private Manager manager;


    public static FileIndexingTask create(Component owner) {
        return new FileIndexingTask(new BusyDialog(owner), new ManagerErrorDialog(owner));
    }
    
    public FileIndexingTask(BackgroundTaskView view, ManagerErrorDialog dialog) {
        super(view);

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
    }


    public void launch(GroupNodeCallback listener, Manager manager) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        super.start();
    }


    /**
     * Hides the error dialog and reports the failure to the callback as a cancellation.
     */
    public void onClose(DetailedErrorDialog dialog) {
        this.dialog.hide();
        this.listener.cancelled(this);
    }


    protected void run() throws Exception {
        // Completion is reported once startFileIndexing returns; nothing it yields is kept.
        manager.startFileIndexing();
    }


    protected void taskCompleted() {
        listener.completed(this);
    }


    protected void taskCancelled() {
        listener.cancelled(this);
    }


    protected void taskError(Exception e) {
        dialog.showError(e);
        dialog.show(this);
    }

}
