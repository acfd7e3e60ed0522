/*
 * Connects the auto-start panel to the settings controller's phase chain and to an AutoStartTask
 * that saves the result. start loads the current DomainsAutoStart from the DomainContext into the
 * panel and then reports back. apply hands the panel's edited object to the task, whose completed
 * or cancelled callback later reports back to the controller.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.AutoStartTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainsAutoStartListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class AutoStartStep implements SettingsStep, DomainsAutoStartListener {

    private final AutoStartPanel panel;
    /**
     * Receives this step as its DomainsAutoStartListener in apply.
     */
    private final AutoStartTask saver;

    /**
     * Set in start; every phase reports back through it, so start must run before display, apply
     * or cancel.
     */
    private ManagerServiceListener navigator;
    private Manager manager;

    private DomainContext domainContext;
    private DomainsAutoStart domains;

    /**
     * Factory that builds the saving task for the given parent component.
     */
    public static AutoStartStep create(Component parent, AutoStartPanel panel) {
        return new AutoStartStep(panel, AutoStartTask.create(parent));
    }

    public AutoStartStep(AutoStartPanel panel, AutoStartTask saver) {
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(saver);
        this.saver = saver;
    }

    /**
     * The panel is filled before onStepStart, because reaching the last step shows the modal
     * dialog.
     */
    public void start(ManagerServiceListener listener, Manager manager,  GuiContext context, DomainContext domainContext) {
        Parameters.assertNotNull(listener);
        this.navigator = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainContext);
        this.domainContext = domainContext;
        loadDomains();
        showPanel();
        listener.onStepStart(this);
    }

    public void display() {
        navigator.onStepDisplay(this);
    }

    /**
     * The object from panel.getDomains is the one loaded in start, now carrying the user's edits.
     */
    public void apply() {
        DomainsAutoStart domains = panel.getDomains();
        saver.applyAutoStart(this, manager, domains);
    }

    public void cancel() {
        navigator.onStepCancelled(this);
    }

    /**
     * The DomainContext is updated only after a successful save; the controller then moves to the
     * next step or disposes the dialog.
     */
    public void completed(AutoStartTask source, DomainsAutoStart domains) {
        domainContext.setDomainsAutoStart(domains);
        navigator.onStepApply(this);
    }

    /**
     * Reports to onStepApplied, which the controller leaves empty, so a cancelled save ends the
     * apply chain and the dialog stays open.
     */
    public void cancelled(AutoStartTask source) {
        navigator.onStepApplied(this);
    }

    private void loadDomains() {
        domains = domainContext.getDomainsAutoStart();
    }

    private void showPanel() {
        panel.loadDomains(domains);
    }
}
