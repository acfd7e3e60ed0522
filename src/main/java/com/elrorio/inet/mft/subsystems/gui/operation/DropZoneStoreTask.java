/*
 * Saves a drop zone definition for one domain through a Manager and returns it to a
 * DropZoneListener once it is stored. storeDropZone keeps the listener, manager and domain name in
 * fields, puts the descriptor into an AtomicReference and then calls start(). run passes the
 * domain name and descriptor to the manager, and taskCompleted hands the descriptor back while
 * clearing the reference. A failure is shown in the error dialog, and closing it clears the
 * descriptor and tells the listener cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class DropZoneStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Holds the descriptor from storeDropZone until taskCompleted or onClose clears it; the
     * AtomicReference makes it visible across threads.
     */
    private final AtomicReference<DropZoneDescriptor> dropZone;

    private DropZoneListener callback;
    private Manager manager;
    private String domainName;

    public static DropZoneStoreTask create(Component parent) {
        return new DropZoneStoreTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public DropZoneStoreTask(BackgroundTaskView view,
                             ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        dropZone = new AtomicReference<DropZoneDescriptor>();
    }

    /**
     * Each argument is null-checked before it is stored; start() is the last step, so run never
     * sees a missing domain name or descriptor.
     */
    public void storeDropZone(DropZoneListener callback, Manager manager,
                              String domainName, DropZoneDescriptor dropZone) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(dropZone);
        this.dropZone.set(dropZone);
        start();
    }

    /**
     * The dialog's close ends the task as cancelled and discards the descriptor that failed to
     * store.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        dropZone.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // Stores the descriptor under the domain name given to storeDropZone.
        manager.storeDropZone(domainName, dropZone.get());
    }

    @Override
    protected void taskCompleted() {
        // The listener gets back the descriptor that was stored, and the task drops its reference
        // to it.
        callback.completed(this, dropZone.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // Fills the dialog with the exception first, then shows it with this task as listener so
        // that closing reaches onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
