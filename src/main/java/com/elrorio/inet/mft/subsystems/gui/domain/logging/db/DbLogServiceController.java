/*
 * Connects the database log service form to the domain editor: open fills the panel from a
 * DBLogServiceDescriptor and registers this controller as the panel's listener. Confirming
 * validates the form, builds a new descriptor from the panel and hands it to the event handler's
 * onOpenWithService. Testing validates the same way and runs TestLogServiceTask, whose completion
 * shows the warning dialog. An empty URL or username shows an error dialog, and dismissing it
 * calls the handler's onOpen. cancel drops the stored handler, manager and descriptor, so open
 * must run again before further panel events arrive.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.TestLogServiceTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TestLogServiceListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class DbLogServiceController implements ServiceDomainView, DbLogPanelListener, DbLogDialogListener,
        TestLogServiceListener {

    private final DbLogPanel panel;
    private final DomainSelectionListener selectionListener;
    private final DbLogDialogs dialogs;
    private final TestLogServiceTask testTask;
    private DomainEventHandler eventHandler;
    private Manager manager;
    private ServiceDescriptor serviceDescriptor;

    public DbLogServiceController(DbLogPanel panel, DomainSelectionListener selectionListener, DbLogDialogs dialogs,
                                  TestLogServiceTask testTask) {
        int icount = DbLogPanel.instanceCount;
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(selectionListener);
        this.selectionListener = selectionListener;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(testTask);
        this.testTask = testTask;
        if (AbstractEvent.a != 0) {
            icount++;
            DbLogPanel.instanceCount = icount;
        }
    }

    public static DbLogServiceController create(Component parent, DbLogPanel panel, DomainSelectionListener listener) {
        return new DbLogServiceController(panel, listener, new DbLogDialogs(parent), TestLogServiceTask.create(parent));
    }

    /**
     * A null service, or one of another type, fails the instanceof test in applyDescriptor and
     * leaves the panel as it is.
     */
    public void open(DomainEventHandler listener, Manager manager, DomainContext context, String domainName, DomainLists lists, ServiceDescriptor service) {
        Parameters.assertNotNull(listener);
        eventHandler = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        serviceDescriptor = service;
        applyDescriptor();
        panel.setListener(this);
    }

    public void showService(ServiceDescriptor service) {
        serviceDescriptor = service;
        applyDescriptor();
    }

    public void close() {

    }

    public void cancel() {
        eventHandler = null;
        manager = null;
        serviceDescriptor = null;
    }

    /**
     * Validation runs before the descriptor is built, so the test task only receives a non-empty
     * URL and username; the stored descriptor is not changed.
     */
    public void onTest() {
        try {
            validateFields();
            ServiceDescriptor testService = buildDescriptor();
            testTask.begin(this, manager, testService);
        } catch (InvalidUrlException e) {
            dialogs.showConnectionError(this);
        } catch (InvalidUsernameException e) {
            dialogs.showAuthenticationError(this);
        }
    }

    /**
     * Runs the same checks as onTest, but the new descriptor goes to the event handler instead of
     * being tested.
     */
    public void onOk() {
        try {
            validateFields();
            ServiceDescriptor service = buildDescriptor();
            eventHandler.onOpenWithService(this, service);
        } catch (InvalidUrlException e) {
            dialogs.showConnectionError(this);
        } catch (InvalidUsernameException e) {
            dialogs.showAuthenticationError(this);
        }
    }

    /**
     * Called when the panel is deactivated; it overwrites the panel with the stored descriptor's
     * values, discarding edits not passed on through onOk.
     */
    public void onApply() {
        applyDescriptor();
    }

    /**
     * Both error dialogs end here, so the handler reopens this view after either validation
     * failure.
     */
    public void onErrorDismissed() {
        eventHandler.onOpen(this);
    }

    public void onWarningDismissed() {

    }

    /**
     * The result descriptor is not used; success is shown only as the warning dialog.
     */
    public void onCompleted(TestLogServiceTask task, ServiceDescriptor result) {
        dialogs.showWarning(this);
    }

    public void onCancelled(TestLogServiceTask task) {

    }

    /**
     * The panel is selected only for a DBLogServiceDescriptor; any other type leaves the previous
     * values and selection untouched.
     */
    private void applyDescriptor() {
        if (serviceDescriptor instanceof DBLogServiceDescriptor) {
            DBLogServiceDescriptor descriptor = (DBLogServiceDescriptor) serviceDescriptor;
            panel.setUrl(descriptor.getUrl());
            panel.setUsername(descriptor.getUsername());
            panel.setPassword(descriptor.getPassword());
            panel.setPoolSize(descriptor.getPoolSize());
            panel.setIdleConnectionTTL(descriptor.getIdleConnectionTTL());
            selectionListener.onSelect(panel);
        }
    }

    private ServiceDescriptor buildDescriptor() {
        return new DBLogServiceDescriptor(panel.getUrl(), panel.getUsername(), panel.getPassword(),
                panel.getPoolSize(), panel.getIdleConnectionTTL());
    }

    /**
     * The URL is checked first, so with both fields empty only the connection error dialog
     * appears.
     */
    private void validateFields() throws InvalidUrlException, InvalidUsernameException {
        validateUrl();
        validateUsername();
    }

    private void validateUrl() throws InvalidUrlException {
        if (panel.getUrl().length() == 0) {
            throw new InvalidUrlException();
        }
    }

    private void validateUsername() throws InvalidUsernameException {
        if (panel.getUsername().length() == 0) {
            throw new InvalidUsernameException();
        }
    }
}
