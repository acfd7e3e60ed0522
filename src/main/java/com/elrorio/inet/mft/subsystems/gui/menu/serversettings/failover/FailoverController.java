/*
 * Connects the failover settings panel and the substitution rules to the server. start fills the
 * panel from the context's failover configuration and then tells the step listener. apply and
 * onAction both build a configuration from the panel and rules, apply to store it and onAction to
 * synchronize with it. A completed store saves the returned configuration into the context and
 * calls onStepApply, and a cancelled store calls onStepApplied. start must run before display,
 * apply, cancel, onAction or completed, because these use the listener, manager and context that
 * start sets.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.FailoverConfigListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SyncFailoverListener;
import com.elrorio.inet.mft.subsystems.gui.operation.FailoverConfigStoreTask;
import com.elrorio.inet.mft.subsystems.gui.operation.SyncFailoverTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

/**
 * The failover step of the server settings: the server to take over from (host, port, timeout,
 * account), whether failover is on and forced, and the address substitution rules. Its action
 * button synchronizes this server with the other one at once.
 */
public class FailoverController implements SettingsStep, FailoverSettingsListener, FailoverConfigListener,
        SyncFailoverListener {

    private final FailoverSettingsPanel panel;
    private final FailoverRuleController rules;
    private final FailoverConfigStoreTask saver;
    private final SyncFailoverTask synchronizer;

    /**
     * listener, manager and context stay null until start sets them.
     */
    private ManagerServiceListener listener;
    private Manager manager;
    private DomainContext context;

    /**
     * Builds the rule controller with its editor dialog and message box, and the store and sync
     * tasks, all over the same parent component.
     */
    public static FailoverController create(Component parent, ClipboardMenuController clipboardController,
                                            FailoverSettingsPanel panel, SubstitutionRulesPanel rulesPanel) {
        return new FailoverController(panel,
            new FailoverRuleController(rulesPanel, new RuleEditorDialog(parent, clipboardController), new RuleMessageBox(parent)),
            FailoverConfigStoreTask.create(parent), SyncFailoverTask.create(parent));
    }

    /**
     * Each collaborator is checked for null and kept; nothing is shown or loaded until start.
     */
    public FailoverController(FailoverSettingsPanel panel, FailoverRuleController rules,
                              FailoverConfigStoreTask saver, SyncFailoverTask synchronizer) {
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(rules);
        this.rules = rules;
        Parameters.assertNotNull(saver);
        this.saver = saver;
        Parameters.assertNotNull(synchronizer);
        this.synchronizer = synchronizer;
    }

    public void start(ManagerServiceListener listener, Manager manager, GuiContext guiContext, DomainContext context) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(context);
        this.context = context;
        // The view is filled before onStepStart, so the listener sees a populated panel.
        populateView(context.getFailoverConfiguration());
        listener.onStepStart(this);
    }

    public void display() {
        listener.onStepDisplay(this);
    }

    public void apply() {
        // Stores the current panel contents; the outcome comes back through completed or
        // cancelled.
        saver.storeFailoverConfig(this, manager, buildConfiguration());
    }

    public void cancel() {
        listener.onStepCancelled(this);
    }

    public void onAction() {
        // Uses the same built configuration as apply. onCompleted and onCancelled are empty, so a
        // sync result changes neither the context nor the step listener.
        synchronizer.synchronize(this, manager, buildConfiguration());
    }

    public void completed(FailoverConfigStoreTask task, FailoverServiceConfiguration configuration) {
        // The context is updated before the listener hears of it, so a later start reads the
        // stored configuration.
        context.setFailoverConfiguration(configuration);
        listener.onStepApply(this);
    }

    public void cancelled(FailoverConfigStoreTask task) {
        listener.onStepApplied(this);
    }

    public void onCompleted(SyncFailoverTask task, FailoverServiceConfiguration configuration) {
    }

    public void onCancelled(SyncFailoverTask task) {
    }

    private void populateView(FailoverServiceConfiguration configuration) {
        // Makes this controller the panel's listener, so the action button reaches onAction.
        panel.setListener(this);
        ManagerConfiguration server = configuration.getManagerConfiguration();
        // Without a server entry, the host, port, timeout, user and password fields keep their
        // previous contents; the two flags and the rules are still loaded.
        if (server != null) {
            panel.setHost(server.getHost());
            panel.setPort(server.getPort());
            panel.setTimeoutMillis(server.getConnectionTimeout());
            panel.setUser(server.getUsername());
            panel.setPassword(server.getPassword());
        }
        panel.setOptionSelected(configuration.isEnabled());
        panel.setSecondarySelected(configuration.isForceStart());
        rules.loadSubstitutor(configuration.getIpSubstitutor());
    }

    private FailoverServiceConfiguration buildConfiguration() {
        // A server entry is always built from the panel, even when its fields are empty.
        ManagerConfiguration server = new ManagerConfiguration(panel.getHost(), panel.getPort(), panel.getTimeoutMillis(),
            panel.getUser(), panel.getPassword());
        return new FailoverServiceConfiguration(server, rules.createSubstitutor(), panel.isOptionSelected(),
            panel.isSecondarySelected());
    }
}
