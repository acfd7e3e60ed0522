/*
 * Connects a LoggingSettingsPanel to a domain's syslog service descriptor. load caches the
 * manager, the domain name and the current descriptor, fills the view, and only then registers as
 * the view's listener. onOk validates the input, builds a new descriptor (null when logging is
 * off) and starts an update task with the old and new descriptors. The task's completion replaces
 * the cached descriptor. onCancel restores the view from the cache, and unload drops all cached
 * state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.SyslogFacility;
import com.elrorio.inet.mft.subsystems.audit.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceUpdateTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class SyslogSettingsPresenter implements LoggingSettingsListener, Dismissable, ServiceDescriptorCallback {

    private final LoggingSettingsPanel view;
    private final EmptySyslogHostDialog errorDialog;
    private final ServiceUpdateTask updateTask;
    private Manager manager;
    private String domainName;
    private SyslogServiceDescriptor syslogDescriptor;

    public static SyslogSettingsPresenter create(Component owner, LoggingSettingsPanel settings) {
        return new SyslogSettingsPresenter(settings,
            new EmptySyslogHostDialog(owner),
            ServiceUpdateTask.create(owner));
    }

    public SyslogSettingsPresenter(LoggingSettingsPanel view, EmptySyslogHostDialog errorDialog, ServiceUpdateTask updateTask) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        Parameters.assertNotNull(updateTask);
        this.updateTask = updateTask;
    }

    public void load(Manager manager, DomainDescriptor domainDescriptor) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        // domainDescriptor is not null-checked. A null from findServiceDescriptor means no syslog
        // service, and populateView shows that as logging disabled.
        domainName = domainDescriptor.getName();
        syslogDescriptor = domainDescriptor.findServiceDescriptor(SyslogServiceDescriptor.class);
        populateView();
        view.setListener(this);
    }

    public void unload() {
        manager = null;
        domainName = null;
        syslogDescriptor = null;
    }

    /**
     * An empty host with logging enabled opens the error dialog, and no update task starts.
     */
    public void onOk(LoggingSettingsPanel loggingSettingsPanel) {
        try {
            validate();
            SyslogServiceDescriptor logDescriptor = buildDescriptor();
            updateTask.launch(this, manager, domainName, syslogDescriptor, logDescriptor);
        } catch (InvalidInputException e) {
            errorDialog.showError(this);
        }
    }

    public void onCancel(LoggingSettingsPanel loggingSettingsPanel) {
        populateView();
    }

    public void close() {
    }

    /**
     * Caching the new descriptor makes a later Cancel revert to the saved values. It is null once
     * logging has been switched off.
     */
    public void completed(ServiceUpdateTask serviceUpdateTask, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
        syslogDescriptor = (SyslogServiceDescriptor)newDescriptor;
    }

    public void cancelled(ServiceUpdateTask serviceUpdateTask) {
    }

    /**
     * With no descriptor, the view shows defaults: disabled, empty host, the standard syslog port
     * 514, the User facility and an empty pattern.
     */
    private void populateView() {
        if (syslogDescriptor != null) {
            view.setLoggingEnabled(true);
            view.setHost(syslogDescriptor.getHost());
            view.setPort(syslogDescriptor.getPort());
            // The stored facility code becomes an enum for the view, and buildDescriptor turns it
            // back with code().
            view.setAuditType(SyslogFacility.fromCode(syslogDescriptor.getFacilityCode()));
            view.setPattern(syslogDescriptor.getProcessName());
        } else {
            view.setLoggingEnabled(false);
            view.setHost("");
            view.setPort(514);
            view.setAuditType(SyslogFacility.User);
            view.setPattern("");
        }
    }

    private void validate() throws InvalidInputException {
        validateHost();
    }

    private void validateHost() throws InvalidInputException {
        // Only the length is checked, so a host of spaces passes; with logging disabled, any host
        // is accepted.
        if (view.isLoggingEnabled() && view.getHost().length() == 0) {
            throw new InvalidInputException(null);
        }
    }

    /**
     * The view's pattern field carries the descriptor's process name, which round-trips with
     * populateView.
     */
    private SyslogServiceDescriptor buildDescriptor() {
        return view.isLoggingEnabled() ? new SyslogServiceDescriptor(view.getHost(),
            view.getPort(),
            view.getAuditType().code(),
            view.getPattern()) : null;
    }
}
