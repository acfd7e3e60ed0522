/*
 * Sends a DocumentViewerConfiguration to a Manager's setDocumentViewerConfiguration and reports it
 * back. launch checks the listener, manager and configuration, keeps the configuration as the
 * value and starts the task. run passes that value unchanged, so onViewerChanged receives the same
 * configuration that launch got. Cancellation calls onViewerCleared. The manager call takes no
 * domain name, unlike most tasks in this package.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Sets the document viewer configuration of the server and hands it to a DocumentViewerListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DocumentViewerConfigTask extends ManagerValueTask<DocumentViewerConfiguration> {

    private DocumentViewerListener listener;
    private Manager manager;

    public static DocumentViewerConfigTask create(Component parent) {
        return new DocumentViewerConfigTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DocumentViewerConfigTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void launch(DocumentViewerListener listener, Manager manager, DocumentViewerConfiguration configuration) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(configuration);
        value.set(configuration);
        start();
    }

    @Override
    protected void run() throws Exception {
        // The configuration is read from the value rather than from a field, since the value is
        // the only place launch stored it.
        manager.setDocumentViewerConfiguration(value.get());
    }

    @Override
    protected void completed(DocumentViewerConfiguration configuration) {
        listener.onViewerChanged(this, configuration);
    }

    @Override
    protected void cancelled() {
        listener.onViewerCleared(this);
    }
}
