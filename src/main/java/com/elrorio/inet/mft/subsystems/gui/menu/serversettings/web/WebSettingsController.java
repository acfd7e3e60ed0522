/*
 * A settings step for the document viewer connection. On start, it copies the host, port, customer
 * id and license key from the domain context into the binding panel. On apply, it sends the
 * current field values to the config task. The task reports back through onViewerChanged or
 * onViewerCleared, which update the store where needed and notify the view. start must run before
 * display, apply, cancel or the callbacks, because they use the view, manager and store that start
 * sets.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.DocumentViewerConfigTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DocumentViewerListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class WebSettingsController implements SettingsStep, DocumentViewerListener {

    private final WebBindingPanel settings;
    private final DocumentViewerConfigTask launcher;
    private ManagerServiceListener view;
    private Manager manager;
    private DomainContext store;
    private DocumentViewerConfiguration configuration;

    public static WebSettingsController create(Component c, WebBindingPanel settings) {
        // Builds the config task from the given component, then uses the regular constructor.
        return new WebSettingsController(settings, DocumentViewerConfigTask.create(c));
    }

    public WebSettingsController(WebBindingPanel settings, DocumentViewerConfigTask launcher) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(launcher);
        this.launcher = launcher;
    }

    /**
     * Rejects null listener, manager or store. The task argument is not kept. The order is load,
     * fill fields, then notify the view, so the view sees filled fields.
     */
    public void start(ManagerServiceListener listener, Manager manager, GuiContext task, DomainContext store) {
        Parameters.assertNotNull(listener);
        this.view = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(store);
        this.store = store;
        loadConfiguration();
        populateFields();
        view.onStepStart(this);
    }

    public void display() {
        view.onStepDisplay(this);
    }

    public void apply() {
        DocumentViewerConfiguration configuration = buildConfiguration();
        // Passes this controller as the task's listener, so the outcome comes back through the two
        // callbacks below.
        launcher.launch(this, manager, configuration);
    }

    public void cancel() {
        view.onStepCancelled(this);
    }

    public void onViewerChanged(DocumentViewerConfigTask task, DocumentViewerConfiguration configuration) {
        // Saves the new configuration in the domain context before telling the view the step
        // applied.
        store.setDocumentViewerConfiguration(configuration);
        view.onStepApply(this);
    }

    public void onViewerCleared(DocumentViewerConfigTask task) {
        // Nothing is stored here; the view is only told that the step was applied.
        view.onStepApplied(this);
    }

    private void loadConfiguration() {
        // Cached only so populateFields can read it; apply builds a fresh object from the fields
        // instead.
        configuration = store.getDocumentViewerConfiguration();
    }

    private void populateFields() {
        settings.setAddress(configuration.getHost());
        settings.setPort(configuration.getPort());
        settings.setDomain(configuration.getCustomerId());
        settings.setKey(configuration.getLicenseKey());
    }

    public DocumentViewerConfiguration buildConfiguration() {
        // Takes a snapshot of whatever the panel fields hold right now, without checking it.
        return new DocumentViewerConfiguration(
                settings.getAddress(),
                settings.getPort(),
                settings.getDomain(),
                settings.getKey());
    }
}
