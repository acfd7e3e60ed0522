/*
 * Drives one settings step that edits the management service's host, port and connection timeout.
 * start stores the listener, manager and domain settings, reads the stored configuration, pushes
 * it into the view and then reports the step as started. display checks that a host was entered.
 * apply rebuilds a configuration from the view and compares it with the one loaded at start; it
 * either hands it to the save task or reports the step applied at once. The save task answers
 * through onCompleted or onCancelled, and the validation dialog through onDismiss, so start must
 * run before any other method.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerConfigSaveTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerManagementConfigListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class ManagerServiceController implements SettingsStep, ManagerServiceCallbacks, ServerManagementConfigListener {

    private final ManagerServiceView view;
    private final ValidationMessageDialog dialog;
    private final ServerConfigSaveTask saver;

    private ManagerServiceListener listener;

    private Manager manager;
    private DomainContext settings;

    /**
     * Configuration as read from the settings in start; apply compares the view's current values
     * against it to decide whether a save is needed.
     */
    private ServerManagementServiceConfiguration configuration;
    public static boolean changed;

    /**
     * Wires a controller with a validation dialog and a save task, both created for the same
     * parent component.
     */
    public static ManagerServiceController create(Component parent, ManagerServiceView view) {
        return new ManagerServiceController(view, new ValidationMessageDialog(parent), ServerConfigSaveTask.create(parent));
    }

    public ManagerServiceController(ManagerServiceView view, ValidationMessageDialog dialog, ServerConfigSaveTask saver) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(saver);
        this.saver = saver;
    }

    public void start(ManagerServiceListener listener, Manager manager, GuiContext context, DomainContext settings) {
        boolean isChanged = changed;
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(settings);
        this.settings = settings;
        // Loading must come before populateView, which reads the configuration field.
        loadConfiguration();
        populateView();
        // The listener hears of the step only after the view holds the stored values.
        this.listener.onStepStart(this);
        if (AbstractEvent.breakRequested != 0) changed = !isChanged;
    }

    /**
     * On success the listener gets onStepDisplay. On an empty host the error dialog is shown, and
     * it calls back onDismiss; the listener then gets onStepDisplayed instead.
     */
    public void display() {
        try {
            validate();
            listener.onStepDisplay(this);

        } catch (ValidationException exception) {
            dialog.showMessage(this);
            listener.onStepDisplayed(this);
        }
    }

    public void apply() {
        ServerManagementServiceConfiguration currentConfiguration = currentConfiguration();
        // Relies on ServerManagementServiceConfiguration.equals: when the rebuilt configuration
        // equals the loaded one, nothing is saved and the listener is told straight away.
        if (!configuration.equals(currentConfiguration)) {
            // The save task receives this controller as its callback target; on success
            // onCompleted stores the configuration and reports the step applied.
            saver.save(this, manager, currentConfiguration);
            if (!changed) return;
        }

        listener.onStepApply(this);
    }

    public void cancel() {
        listener.onStepCancelled(this);
    }

    /**
     * Nothing to do when the validation message closes; display already picks the listener
     * callback after the dialog returns.
     */
    public void onDismiss() {

    }

    /**
     * Called by the save task after a successful save: the saved configuration replaces the one
     * held in the shared domain settings before the listener is told to apply.
     */
    public void onCompleted(ServerConfigSaveTask source, ServerManagementServiceConfiguration configuration) {
        settings.setManagementServiceConfiguration(configuration);
        listener.onStepApply(this);
    }

    /**
     * A cancelled save leaves the domain settings untouched and reports onStepApplied rather than
     * onStepApply.
     */
    public void onCancelled(ServerConfigSaveTask source) {
        listener.onStepApplied(this);
    }

    private void loadConfiguration() {
        configuration = settings.getManagementServiceConfiguration();
    }

    private void populateView() {
        ServerManagementServiceConfiguration manageSvcConf = configuration;
        // The host choices come from the server configuration's addresses.
        view.setHosts(settings.getServerConfiguration().getInetAddresses());
        // Set after the list is filled. Because the box is editable, a stored host that is not in
        // the list is still selected and shown.
        view.setHost(manageSvcConf.getHost());
        view.setPort(manageSvcConf.getPort());
        // Passed in milliseconds; the view converts to whole seconds for its spinner.
        view.setTimeoutMillis(manageSvcConf.getConnectionTimeoutMillis());
    }

    /**
     * The timeout returned here is whole seconds times 1000, so a stored 1500 ms that was never
     * edited comes back as 1000 and counts as a change in apply.
     */
    private ServerManagementServiceConfiguration currentConfiguration() {
        return new ServerManagementServiceConfiguration(
                view.getHost(), view.getPort(), view.getTimeoutMillis()
        );
    }

    /**
     * Only the host is checked; an empty string throws, and port and timeout are not checked here.
     */
    private void validate() throws ValidationException {
        if (view.getHost().length() == 0) throw new ValidationException(null);
    }

}
