/*
 * Connects a domain's password policy descriptor to a compliance options panel. open stores the
 * manager and domain name, takes the domain's password service descriptor or a default one, and
 * copies its values into the panel. Only then does it register itself as the panel's listener and
 * tell the domain listener that it is open. save reads the panel back into a new descriptor and
 * hands the old and new descriptors to a service update task. When the task completes, the cached
 * descriptor is replaced, and onCancel refills the panel from it. close resets the panel and
 * clears all per-domain state, so open must run before save.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.compliance;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceUpdateTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class PasswordCompliancePresenter implements DomainView, ComplianceCallback, ServiceDescriptorCallback
{
    /**
     * Acts as the form: populateView writes each policy value into it, and buildDescriptor reads
     * them back in the same order.
     */
    private final ComplianceOptionsPanel controller;
    private final ServiceUpdateTask operationHandler;
    private Manager manager;
    private String domainName;
    /**
     * The last known stored descriptor. It is passed as the old value on save and replaced when an
     * update completes.
     */
    private PasswordServiceDescriptor passwordService;

    public static PasswordCompliancePresenter create(Component parent, ComplianceOptionsPanel controller)
    {
        return new PasswordCompliancePresenter(controller, ServiceUpdateTask.create(parent));
    }

    public PasswordCompliancePresenter(ComplianceOptionsPanel controller, ServiceUpdateTask operationHandler)
    {
        Parameters.assertNotNull(controller);
        this.controller = controller;
        Parameters.assertNotNull(operationHandler);
        this.operationHandler = operationHandler;
    }

    /**
     * populateView runs before setListener, so the panel is filled while this presenter is not yet
     * its listener.
     */
    public void open(DomainViewListener listener, Manager manager, GuiContext guiContext, DomainContext context, DomainDescriptor descriptor, DomainStatistics statistics, DomainLists domainLists)
    {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        domainName = descriptor.getName();
        loadPasswordService(descriptor);
        populateView();
        controller.setListener(this);
        listener.onViewOpened(this);
    }

    public void close()
    {
        // Resets the panel and nulls the per-domain fields. A save made after this and before the
        // next open would pass a null manager, domain name and descriptor.
        controller.reset();
        manager = null;
        domainName = null;
        passwordService = null;
    }

    public void update(DomainStatistics statistics)
    {
        // nothing to do
    }

    public void refresh()
    {
        // nothing to do
    }

    public void save(ComplianceOptionsPanel panel)
    {
        PasswordServiceDescriptor descriptor = buildDescriptor();
        // passwordService is still the descriptor from before the edit at this point; it changes
        // only in completed.
        operationHandler.launch(this, manager, domainName, passwordService, descriptor);
    }

    public void onCancel(ComplianceOptionsPanel panel)
    {
        // Throws away unsaved edits by refilling the panel from the cached descriptor.
        populateView();
    }

    public void completed(ServiceUpdateTask task, ServiceDescriptor oldValue, ServiceDescriptor newValue)
    {
        // The new value must be a PasswordServiceDescriptor, or the cast throws
        // ClassCastException. The panel is not refilled here.
        passwordService = (PasswordServiceDescriptor)newValue;
    }

    public void cancelled(ServiceUpdateTask task)
    {
        // nothing to do
    }

    private void loadPasswordService(DomainDescriptor descriptor)
    {
        // A domain without a password service gets a default-constructed descriptor, so
        // populateView never reads from null.
        passwordService = descriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        if (passwordService == null)
        {
            passwordService = new PasswordServiceDescriptor();
        }
    }

    private void populateView()
    {
        controller.reset();
        // Values are mapped by position: minimum length goes to the session limit, maximum age to
        // the age limit, notification days to the size limit and history length to the retry
        // limit. The six requirement flags then go to the six enable flags in order, and
        // buildDescriptor must use the same order.
        controller.setSessionLimit(passwordService.getMinPasswordLength());
        controller.setAgeLimit(passwordService.getMaxPasswordAge());
        controller.setSizeLimit(passwordService.getPasswordExpirationNotificationDays());
        controller.setRetryLimit(passwordService.getEqualPasswordsHistoryLength());
        controller.setLogEnabled(passwordService.isUppercaseRequired());
        controller.setArchiveEnabled(passwordService.isLowercaseRequired());
        controller.setCompressEnabled(passwordService.isNumericRequired());
        controller.setEncryptEnabled(passwordService.isNonAlphaNumericRequired());
        controller.setVerifyEnabled(passwordService.isNonCompliantPasswordLoginDenied());
        controller.setNotifyEnabled(passwordService.isFirstTimeLoginResetPasswordRequired());
    }

    private PasswordServiceDescriptor buildDescriptor()
    {
        // The arguments follow the panel order used in populateView; swapping two of them would
        // store one policy value in another's slot without any error.
        return new PasswordServiceDescriptor(controller.getSessionLimit(), controller.getAgeLimit(), controller.getSizeLimit(), controller.getRetryLimit(), controller.isLogEnabled(), controller.isArchiveEnabled(), controller.isCompressEnabled(), controller.isEncryptEnabled(), controller.isVerifyEnabled(), controller.isNotifyEnabled());
    }
}
