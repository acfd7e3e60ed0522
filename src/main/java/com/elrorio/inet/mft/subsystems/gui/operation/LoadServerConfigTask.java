/*
 * Reads the server's whole configuration through Manager in one background run and delivers it,
 * bundled as a DomainContext, to a SelectionListener. launch needs only the listener and manager.
 * run then calls fourteen Manager getters one after another, covering server parameters,
 * management and access services, domain autostart, administrators, database drivers, web,
 * document viewer, email, failover, searching, JMX and self-registration services, and keys. The
 * context is stored only after all of these return, so the listener never receives a partly filled
 * one. Errors go to a ManagerErrorDialog, and closing it is reported as a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class LoadServerConfigTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private SelectionListener listener;
    private Manager manager;
    private final ManagerErrorDialog errorDialog;
    /**
     * Empty until run finishes; holds the built DomainContext until taskCompleted hands it over
     * and clears it.
     */
    private final AtomicReference<DomainContext> result;


    public static LoadServerConfigTask create(Component parent) {
        return new LoadServerConfigTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public LoadServerConfigTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        this.result = new AtomicReference<DomainContext>();
    }

    /**
     * Takes no input data: everything the task returns is fetched in run.
     */
    public void launch(SelectionListener listener, Manager manager) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        start();
    }

    /**
     * Closing the error dialog counts as cancelling: the dialog is hidden, any stored context is
     * dropped and onCancelled is called.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        result.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // The getters run in the order written. If any of them throws, the rest are skipped,
        // result stays empty and the exception reaches taskError.
        ServerParameters     parameters  = manager.getServerParameters();
        ServerManagementServiceConfiguration managementServiceConfiguration  = manager.getServerManagementServiceConfiguration();
        ManagementAccessServiceConfiguration managemantAccessServiceConfig    = manager.getManagementAccessServiceConfiguration();
        DomainsAutoStart autostart    = manager.getDomainsAutostart();
        Set administrators = manager.getAdministrators();
        String[]      dbDrivers      = manager.getDbDrivers();
        WebServiceDescriptor     webServiceDescriptor      = manager.getWebServiceConfiguration();
        DocumentViewerConfiguration   documentViewerConfig        = manager.getDocumentViewerConfiguration();
        EmailServiceDescriptor mailServiceDescriptor = manager.getEmailServiceConfiguration();
        FailoverServiceConfiguration failoverServiceConfig        = manager.getFailoverServiceConfiguration();
        SearchingServiceConfiguration  searchingServiceConfig          = manager.getSearchingServiceConfiguration();
        JmxServiceConfiguration jmxServiceConfig            = manager.getJmxServiceConfiguration();
        SelfRegistrationServiceDescriptor registrationServiceConfig    = manager.getRegistrationServiceConfiguration();
        Keys keys = manager.getKeys();

        // Arguments follow the order of the DomainContext constructor, fourteen in all, one per
        // getter call above.
        result.set(new DomainContext(parameters,
                                     managementServiceConfiguration,
                                     managemantAccessServiceConfig,
                                     autostart,
                                     administrators,
                                     dbDrivers,
                                     webServiceDescriptor,
                                     documentViewerConfig,
                                     mailServiceDescriptor,
                                     failoverServiceConfig,
                                     searchingServiceConfig,
                                     jmxServiceConfig,
                                     registrationServiceConfig,
                                     keys));
    }

    @Override
    protected void taskCompleted() {
        // Gives the context to the listener and clears the reference in the same atomic step.
        listener.onCompleted(this, result.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        // The exception is set on the dialog before it is shown. show receives this task, which
        // implements DetailedErrorDialog.Listener and so provides onClose.
        errorDialog.showError(e);
        errorDialog.show(this);
    }

}
