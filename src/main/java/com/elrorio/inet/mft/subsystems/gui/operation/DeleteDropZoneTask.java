/*
 * Removes one drop zone on the server through Manager.deleteDropZone and reports the outcome to a
 * DeleteDropZoneListener. launch stores the listener, manager, session id and descriptor, then
 * calls start. run sends only the descriptor's zone name, and taskCompleted hands the same
 * descriptor back. A failure shows the ManagerErrorDialog, and closing that dialog is reported to
 * the listener as a cancellation.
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

/**
 * Deletes a drop zone by name and returns its descriptor to a DeleteDropZoneListener on success.
 */
public class DeleteDropZoneTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private DeleteDropZoneListener listener;
    private Manager manager;
    private String sessionId;
    private final ManagerErrorDialog errorDialog;
    /**
     * Carries the descriptor from launch to run and on to the listener. It is emptied when it is
     * handed over or when the error dialog closes.
     */
    private final AtomicReference<DropZoneDescriptor> result;


    /**
     * Builds the task with a BusyDialog as its view and a ManagerErrorDialog, both parented to the
     * given component.
     */
    public static DeleteDropZoneTask create(Component parent) {
        return new DeleteDropZoneTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DeleteDropZoneTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        this.result = new AtomicReference<DropZoneDescriptor>();
    }

    public void launch(DeleteDropZoneListener listener, Manager manager, String sessionId, DropZoneDescriptor descriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(sessionId);
        this.sessionId = sessionId;

        Parameters.assertNotNull(descriptor);
        result.set(descriptor);

        // Started last so that every field run reads is already set.
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        result.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.deleteDropZone(sessionId, result.get().getZoneName());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, result.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorDialog.showError(e);
        errorDialog.show(this);
    }

}
