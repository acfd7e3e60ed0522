/*
 * Drives the access-rules settings step. start reads the configuration from the DomainContext,
 * keeps its rules in a list that later calls change in place, and fills the panel. The panel's
 * callbacks and the two dialogs' OK handlers change that list, then pass it back to the panel so
 * the table shows the new order or contents. apply builds a configuration from the list and the
 * panel's limits. An unchanged configuration reports apply to the ManagerServiceListener at once.
 * A changed one goes to the save task, whose onCompleted stores it and then reports apply. start
 * must run first, because the other methods use the fields it sets.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.ManagementAccessConfigListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveManagementAccessConfigurationTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

public class ManagerAccessController implements SettingsStep, EvalException, DialogListener, EntryListener, AccessRulesListener, ManagementAccessConfigListener {

    private final AccessRulesPanel panel;
    private final AccessRuleDialog addDialog;
    private final AccessRuleEntryDialog entryDialog;
    private final MessageDialogs messageDialogs;
    private final SaveManagementAccessConfigurationTask saveTask;
    private ManagerServiceListener listener;
    private Manager manager;
    private DomainContext domainContext;
    private ManagementAccessServiceConfiguration configuration;
    private List<IPAccessRule> rules;
    /**
     * Index of the rule open in the entry dialog. editRule sets it, and onEditOk and
     * validateEditedAddress read it.
     */
    private int editIndex;

    /**
     * Builds the add dialog, entry dialog, message dialogs and save task against the same parent
     * component.
     */
    public static ManagerAccessController create(Component parent, ClipboardMenuController clipboardMenuController, AccessRulesPanel panel) {
        return new ManagerAccessController(
                panel,
                new AccessRuleDialog(parent, clipboardMenuController),
                new AccessRuleEntryDialog(parent, clipboardMenuController),
                new MessageDialogs(parent),
                SaveManagementAccessConfigurationTask.create(parent)
        );
    }

    public ManagerAccessController(AccessRulesPanel panel, AccessRuleDialog addDialog, AccessRuleEntryDialog entryDialog, MessageDialogs messageDialogs, SaveManagementAccessConfigurationTask saveTask) {
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(addDialog);
        this.addDialog = addDialog;
        Parameters.assertNotNull(entryDialog);
        this.entryDialog = entryDialog;
        Parameters.assertNotNull(messageDialogs);
        this.messageDialogs = messageDialogs;
        Parameters.assertNotNull(saveTask);
        this.saveTask = saveTask;
    }

    /**
     * Loading must come before populateView, which reads configuration and rules. The listener is
     * told the step has started only after the panel shows the data.
     */
    public void start(ManagerServiceListener listener, Manager manager, GuiContext context, DomainContext domainContext) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainContext);
        this.domainContext = domainContext;
        loadConfiguration();
        populateView();
        listener.onStepStart(this);
    }

    public void display() {
        listener.onStepDisplay(this);
    }

    /**
     * When the configuration has changed, the step's apply notification usually comes from
     * onCompleted once saving finishes, not from here.
     */
    public void apply() {
        ManagementAccessServiceConfiguration newConfiguration = buildConfiguration();

        if (!configuration.equals(newConfiguration)) {
            saveTask.saveManagementAccessConfiguration(this, manager, newConfiguration);
            if (AccessRulesPanel.loopBreakFlag == 0) {
                return;
            }
        }
        listener.onStepApply(this);
    }

    public void cancel() {
        listener.onStepCancelled(this);
    }

    /**
     * reset runs before show, so entries from an earlier add do not carry over.
     */
    public void addRule() {
        addDialog.reset();
        addDialog.show(this);
    }

    /**
     * Fills the entry dialog with the rule's current address mask, reason and allowed flag before
     * showing it.
     */
    public void editRule(IPAccessRule rule, int index) {
        editIndex = index;
        entryDialog.setAddressMask(rule.getAddressMask());
        entryDialog.setReason(rule.getReason());
        entryDialog.setAllowed(rule.isAllowed());
        entryDialog.show(this);
    }

    /**
     * Removal happens only through the confirmation dialog, which calls back removeRule or
     * onRemoveCancelled.
     */
    public void deleteRule(IPAccessRule rule) {
        messageDialogs.confirmRemove(this, rule);
    }

    /**
     * Swaps the elements at position and position - 1, so position must be at least 1; the panel
     * checks this. Example: rules A, B, C with position 2 become A, C, B.
     */
    public void moveUp(int position) {
        IPAccessRule current = rules.get(position);
        IPAccessRule prev = rules.get(position - 1);
        rules.set(position, prev);
        rules.set(position - 1, current);
        panel.setRules(rules);
    }

    /**
     * Swaps the elements at position and position + 1, so position must be below size - 1.
     */
    public void moveDown(int position) {
        IPAccessRule current = rules.get(position);
        IPAccessRule next = rules.get(position + 1);
        rules.set(position, next);
        rules.set(position + 1, current);
        panel.setRules(rules);
    }

    /**
     * Validation runs before close, so on an error the dialog stays open and the message explains
     * why. A valid rule is appended at the end of the list.
     */
    public void onAddOk(AccessRuleDialog instance) {
        try {
            validateNewAddress();
            addDialog.close();
            IPAccessRule rule = new IPAccessRule(addDialog.getAddressMask(), addDialog.getReason(), addDialog.isAllowed());
            rules.add(rule);
            panel.setRules(rules);
        } catch (EmptyAddressException e) {
            messageDialogs.showError(this);
        }
        catch (DuplicateAddressException e) {
            messageDialogs.showDuplicateError(this, addDialog.getAddressMask());
        }
    }

    public void onAddCancel(AccessRuleDialog instance) {
        addDialog.close();
    }

    /**
     * Replaces the rule at editIndex in place, keeping its position in the ordered list.
     */
    public void onEditOk(AccessRuleEntryDialog instance) {
        try {
            validateEditedAddress();
            entryDialog.close();
            IPAccessRule rule = new IPAccessRule(entryDialog.getAddressMask(), entryDialog.getReason(), entryDialog.isAllowed());
            rules.set(editIndex, rule);
            panel.setRules(rules);
        } catch (EmptyAddressException e) {
            messageDialogs.showError(this);
        }  catch (DuplicateAddressException e) {
            messageDialogs.showDuplicateError(this, entryDialog.getAddressMask());
        }
    }

    public void onEditCancel(AccessRuleEntryDialog instance) {
        entryDialog.close();
    }

    /**
     * List.remove(Object) removes the first element equal to rule and changes nothing if no
     * element matches.
     */
    public void removeRule(IPAccessRule rule) {
        rules.remove(rule);
        panel.setRules(rules);
    }

    public void onRemoveCancelled() {

    }

    public void onMessageDismissed() {

    }

    /**
     * The saved configuration is stored in the domain context before the listener is told, so
     * later reads see the new values.
     */
    public void onCompleted(SaveManagementAccessConfigurationTask task, ManagementAccessServiceConfiguration configuration) {
        domainContext.setManagementAccessConfiguration(configuration);
        listener.onStepApply(this);
    }

    /**
     * A cancelled save leaves the domain context untouched.
     */
    public void onCancelled(SaveManagementAccessConfigurationTask task) {
        listener.onStepApplied(this);
    }

    /**
     * The rules are kept as a list that other methods change through set, add and remove, so it
     * must be modifiable.
     */
    private void loadConfiguration() {
        configuration = domainContext.getManagementAccessConfiguration();
        rules = CollectionTools.list(configuration.getRules());
    }

    /**
     * setListener must come first, so the panel's buttons have a controller to call.
     */
    private void populateView() {
        panel.setListener(this);
        panel.setRules(rules);
        panel.setAuthenticationTimeout(configuration.getAuthenticationTimeout());
        panel.setMaxAuthenticationAttempts(configuration.getMaxAuthenticationAttempts());
        panel.setMaxAuthenticationTimeout(configuration.getMaxAuthenticationTimeout());
    }

    /**
     * The rule array follows the list order, so rows moved up or down keep their new order in the
     * saved configuration. The last argument is null.
     */
    private ManagementAccessServiceConfiguration buildConfiguration() {
        return new ManagementAccessServiceConfiguration(
                rules.toArray(new IPAccessRule[rules.size()]),
                panel.getAuthenticationTimeout(),
                panel.getMaxAuthenticationAttempts(),
                panel.getMaxAuthenticationTimeout(),
                null
        );
    }

    /**
     * An empty mask fails with EmptyAddressException. The duplicate check compares with
     * String.equals, so case and spacing must match exactly to count as the same address.
     */
    private void validateNewAddress() throws EmptyAddressException, DuplicateAddressException {
        int flag = AccessRulesPanel.loopBreakFlag;
        String newAddress = addDialog.getAddressMask();
        if (newAddress.length() == 0) {
            throw new EmptyAddressException(null);
        }
        for (int i = 0, rulesSize = rules.size(); i < rulesSize; i++) {
            IPAccessRule rule = rules.get(i);
            if (rule.getAddressMask().equals(newAddress)) {
                throw new DuplicateAddressException(null);
            }
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Same checks as for a new address, but the element at editIndex is excluded. Example: editing
     * index 2 to the mask held at index 0 fails, while keeping index 2's own mask passes.
     */
    private void validateEditedAddress() throws EmptyAddressException, DuplicateAddressException {
        int flag = AccessRulesPanel.loopBreakFlag;
        String newAddress = entryDialog.getAddressMask();
        if (newAddress.length() == 0) {
            throw new EmptyAddressException(null);
        }
        for (int i = 0, rulesSize = rules.size(); i < rulesSize; i++) {
            IPAccessRule rule = rules.get(i);
            // the rule being edited may keep its own address
            if (rule.getAddressMask().equals(newAddress) && i != editIndex) {
                throw new DuplicateAddressException(null);
            }
            if (flag != 0) {
                break;
            }
        }
    }

}
