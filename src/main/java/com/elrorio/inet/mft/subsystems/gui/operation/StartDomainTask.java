package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainStatistics;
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
 * Encapsulates the tasks relating to starting an individual domain on an MFT
 * Server through the management interface.
 */
public class StartDomainTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;
    /**
     * Filled by run() on success. It is emptied when handed to the listener or when the error
     * dialog closes.
     */
    private final AtomicReference<DomainStatistics> statistics;

    private DomainStatisticsCallback listener;
    private Manager manager;
    private String domainName;

    /**
     * Convenience factory method for creating a new instance with the default
     * {@link BackgroundTaskView} and {@link ManagerErrorDialog} implementations.
     */
    public static StartDomainTask create(Component parentView) {
        return new StartDomainTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public StartDomainTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);

        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;

        statistics = new AtomicReference<DomainStatistics>();
    }

    /**
     * Executes the BackgroundTask in order to start the indicated MFT Server domain and load its statistics.
     *
     * @param listener Callback to be notified of request progress.
     * @param manager The MFT Server Manager used to start the domain and request its statistics.
     * @param domainName The identifier of the domain to start.
     */
    public void execute(DomainStatisticsCallback listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;

        start();
    }

    /**
     * Callback method for the {@link DetailedErrorDialog.Listener}. The error dialog is hidden
     * and the registered listener is notified of the cancellation.
     */
    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        // Any statistics are discarded because a dismissed error ends in onCancelled with no
        // result.
        statistics.set(null);

        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // The domain is started before its statistics are read, so they reflect the started state.
        // If getDomainStatistics fails, the domain stays started while the task reports an error.
        manager.startDomain(domainName);
        statistics.set(manager.getDomainStatistics(domainName));
    }

    @Override
    protected void taskCompleted() {
        // Hands the freshly read statistics to the listener and clears the reference atomically.
        listener.onCompleted( this, statistics.getAndSet(null) );
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // Passing this task makes the dialog call onClose when it is dismissed. That is where the
        // listener hears of the failure.
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
