/*
 * Runs the dialog for adding a service. create builds a DomainServicesDialog, one view each for
 * FTP, SFTP, AFTP, HTTP and WebDAV, and a controller for each view, and passes those controllers
 * in as handlers. start stores the listener, manager, workspace, session id and existing
 * descriptors, opens every handler, selects the first entry and shows the dialog with this object
 * as its callback. onOpenWithService rejects a second HTTP or a second WebDAV service with a
 * message and otherwise launches ServiceAddTask. completed then closes the window and hands the
 * new descriptor to the listener. The callbacks use fields set only by start, so start must run
 * first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.sftp.SftpServiceController;
import com.elrorio.inet.mft.subsystems.gui.domain.services.sftp.SftpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavServiceView;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavServicePresenter;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceAddTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

import javax.swing.JDialog;

/**
 * controller class for adding services
 */
public class ServiceSelectionController implements DialogCallback, DomainEventHandler, ServiceOperationListener {
    /**
     * The dialog this controller shows and closes.
     */
    private final DomainServicesDialog serviceWindow;
    /**
     * Shows the duplicate-service messages on the dialog.
     */
    private final DuplicateServiceMessages errorReporter;
    /**
     * Launches the add operation; it reports back through completed or cancelled.
     */
    private final ServiceAddTask operationHandler;
    /**
     * Opened in array order by runHandlers.
     */
    private final ServiceDomainView[] handlers;
    /**
     * This and the fields below stay null until start.
     */
    private ServiceSelectionListener listener;
    private Manager manager;
    private DomainContext workspace;
    private String sessionId;
    /**
     * Existing descriptors as passed to start, scanned for duplicates.
     */
    private List<ServiceDescriptor> descriptors;

    /**
     * factory method creating the dialog, the service views and their controllers
     * @param owner Component
     * @return controller
     */
    public static ServiceSelectionController create(Component owner, ClipboardMenuController clipboardMenuController) {
        // Created first because the views are added to it and every controller and the task use
        // its JDialog as owner.
        DomainServicesDialog serviceWindow = new DomainServicesDialog(owner);
        JDialog dialog = serviceWindow.getDialog();
        FtpServicePanel ftpDomainView = new FtpServicePanel();
        SftpServicePanel sftpDomainView = new SftpServicePanel();
        AftpServicePanel aftpDomainView = new AftpServicePanel();
        HttpServicePanel httpDomainView = new HttpServicePanel();
        WebDavServiceView webDavDomainView = new WebDavServiceView();
        serviceWindow.addService(ftpDomainView);
        serviceWindow.addService(sftpDomainView);
        serviceWindow.addService(aftpDomainView);
        serviceWindow.addService(httpDomainView);
        serviceWindow.addService(webDavDomainView);
        FtpServiceController ftpController = FtpServiceController.create(dialog, ftpDomainView);
        SftpServiceController sftpController = SftpServiceController.create(dialog, sftpDomainView);
        AftpServiceController aftpController = AftpServiceController.create(dialog, aftpDomainView);
        HttpServiceController httpController = HttpServiceController.create(dialog, httpDomainView);
        WebDavServicePresenter webDavController = WebDavServicePresenter.create(dialog, webDavDomainView);
        // The five controllers become the handlers array in the order FTP, SFTP, AFTP, HTTP,
        // WebDAV.
        return new ServiceSelectionController(serviceWindow, new DuplicateServiceMessages(dialog), ServiceAddTask.create(dialog), ftpController, sftpController, aftpController, httpController, webDavController);
    }

    /**
     * constructor
     * @param serviceWindow DomainServicesDialog
     * @param errorReporter DuplicateServiceMessages
     * @param operationHandler ServiceAddTask
     * @param handlers ServiceDomainView[]
     */
    public ServiceSelectionController(DomainServicesDialog serviceWindow, DuplicateServiceMessages errorReporter, ServiceAddTask operationHandler, ServiceDomainView... handlers) {
        // Each argument is checked for null; the elements of handlers are not checked.
        Parameters.assertNotNull(serviceWindow);
        this.serviceWindow = serviceWindow;
        Parameters.assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
        Parameters.assertNotNull(operationHandler);
        this.operationHandler = operationHandler;
        Parameters.assertNotNull(handlers);
        this.handlers = handlers;
    }

    /**
     * starts the controller
     * @param listener ServiceSelectionListener
     * @param manager Manager
     * @param workspace DomainContext
     * @param sessionId String session ID
     * @param web DomainLists
     * @param descriptors List
     */
    public void start(ServiceSelectionListener listener, Manager manager, DomainContext workspace, String sessionId, DomainLists web, List<ServiceDescriptor> descriptors) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(workspace);
        this.workspace = workspace;
        Parameters.assertNotNull(sessionId);
        this.sessionId = sessionId;
        Parameters.assertNotNull(descriptors);
        this.descriptors = descriptors;
        // Handlers are opened before the dialog is shown, each with this as the event handler and
        // a null last argument.
        runHandlers(web);
        serviceWindow.selectFirst();
        serviceWindow.show(this);
    }

    /**
     * closes the window and calls back the listener
     * @param serviceWindow DomainServicesDialog
     */
    public void onDialogConfirmed(DomainServicesDialog serviceWindow) {
        // Closes the stored window, not the parameter, then tells the listener.
        this.serviceWindow.close();
        listener.onClosed(this);
    }

    /**
     * validates the selected service; if it is valid the add operation is launched, otherwise a message is shown
     * @param source ServiceDomainView
     */
    public void onOpenWithService(ServiceDomainView source, ServiceDescriptor sd) {
        try {
            // Validation runs first, so a duplicate never reaches the add task.
            validateDescriptor(sd);
            operationHandler.launch(this, manager, sessionId, sd);
        } catch (DuplicateHttpServiceException e) {
            // On a duplicate the dialog stays open and no task is launched.
            errorReporter.showDuplicateHttpService();
        } catch (DuplicateWebDavServiceException e) {
            errorReporter.showDuplicateWebDavService();
        }
    }

    /**
     * empty
     * @param source ServiceDomainView
     */
    public void onOpen(ServiceDomainView source) {
        // does nothing
    }

    /**
     * closes the window and passes the added service descriptor to the listener
     * @param task ServiceAddTask
     * @param sd ServiceDescriptor
     */
    public void completed(ServiceAddTask task, ServiceDescriptor sd) {
        // Runs when the add task finishes; the window closes before the listener hears of the new
        // service.
        serviceWindow.close();
        listener.onServiceAdded(this, sd);
    }

    /**
     * does nothing
     * @param task ServiceAddTask
     */
    public void cancelled(ServiceAddTask task) {
        // does nothing
    }

    /**
     * Opens each handler in turn; the loop stops after the first one whenever breakRequested is
     * non-zero.
     */
    private void runHandlers(DomainLists web) {
        for (ServiceDomainView handler : handlers) {
            handler.open(this, manager, workspace, sessionId, web, null);
            if (ProfileSettingsDialog.breakRequested != 0) {
                break;
            }
        }
    }

    /*
     * Ftp, Sftp and Aftp services need no check.
     * Only one Http service and one WebDav service may exist.
     */
    private void validateDescriptor(ServiceDescriptor descriptor) throws DuplicateHttpServiceException, DuplicateWebDavServiceException {
        // FTP, SFTP and AFTP descriptors skip every check.
        if (!(descriptor instanceof FtpServiceDescriptor) && !(descriptor instanceof SftpServiceDescriptor) && !(descriptor instanceof AftpServiceDescriptor)) {
            if (descriptor instanceof HttpServiceDescriptor) {
                rejectDuplicateHttp();
                // Returns after the HTTP check unless breakRequested is non-zero, in which case
                // the WebDAV test below also runs.
                if (ProfileSettingsDialog.breakRequested == 0) {
                    return;
                }
            }
            if (descriptor instanceof WebDavServiceDescriptor) {
                rejectDuplicateWebDav();
            }
        }
    }

    private void rejectDuplicateHttp() throws DuplicateHttpServiceException {
        for (ServiceDescriptor descriptor : descriptors) {
            // Compares exact classes, so an existing subclass of HttpServiceDescriptor does not
            // count as a duplicate.
            if (HttpServiceDescriptor.class.equals(descriptor.getClass())) {
                throw new DuplicateHttpServiceException(null);
            }
            if (ProfileSettingsDialog.breakRequested != 0) {
                break;
            }
        }
    }

    private void rejectDuplicateWebDav() throws DuplicateWebDavServiceException {
        for (ServiceDescriptor descriptor : descriptors) {
            // Same exact-class rule as for HTTP; the first match throws.
            if (WebDavServiceDescriptor.class.equals(descriptor.getClass())) {
                throw new DuplicateWebDavServiceException(null);
            }
            if (ProfileSettingsDialog.breakRequested != 0) {
                break;
            }
        }
    }
}
