package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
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
 * Sets the document viewer configuration of the server and hands it to a DocumentViewerListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class DocumentViewerConfigTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<DocumentViewerConfiguration> configuration;

    private DocumentViewerListener listener;
    private Manager manager;

    public static DocumentViewerConfigTask create(Component parent) {
        return new DocumentViewerConfigTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DocumentViewerConfigTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        configuration = new AtomicReference<DocumentViewerConfiguration>();
    }

    public void launch(DocumentViewerListener listener, Manager manager, DocumentViewerConfiguration configuration) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(configuration);
        this.configuration.set(configuration);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        configuration.set(null);
        listener.onViewerCleared(this);
    }

    @Override
    protected void run() throws Exception {
        manager.setDocumentViewerConfiguration(configuration.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onViewerChanged(this, configuration.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onViewerCleared(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
