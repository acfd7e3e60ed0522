/*
 * Edits a domain's trigger service configuration: a list of name/value entries built from its
 * global variables, together with execution parameters shown on the panel. start loads the
 * configuration from the domain descriptor, or a new default one when none is found, registers
 * this controller with the panel and publishes the state. Adding, editing and removing entries
 * change only the local variables list and republish it. Nothing is sent until importTriggers
 * builds a new configuration and starts SetServiceConfigTask, whose onCompleted stores the result
 * and reloads the list. stop resets the panel and drops the session state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetServiceConfigTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

public class TriggerServiceController
        implements TriggersController, TriggerListCallback, EntryDialogListener, TriggerInputPresenter, ConfigurationListener {

    /**
     * Each dialog is built with the same owner; the entry dialog and the input dialog share the
     * clipboard controller.
     */
    public static TriggerServiceController create(
            Component owner,
            ClipboardMenuController clipboard,
            TriggersConfigPanel triggersPanel) {
        return new TriggerServiceController(
                triggersPanel,
                new TriggerDialogs(owner),
                new EntryDialog(owner, clipboard),
                new TriggerInputDialog(owner, clipboard),
                SetServiceConfigTask.create(owner));
    }

    private final TriggersConfigPanel model;
    private final TriggerDialogs dialogs;
    private final EntryDialog listPanel;
    private final TriggerInputDialog editPanel;
    private final SetServiceConfigTask operation;

    /**
     * Session state: start sets it and stop clears it, except selectedIndex.
     */
    private Manager manager;
    private String domainName;
    private TriggerServiceConfiguration configuration;
    /**
     * Working copy of the entries; edits go here and to the panel, and reach a configuration only
     * through buildConfiguration.
     */
    private List<TriggerEntry> variables;
    /**
     * The entry being edited, set by editTrigger and used by onOk to keep the old name.
     */
    private TriggerEntry selectedVariable;
    /**
     * Position of selectedVariable in variables; onOk replaces the entry at this index.
     */
    private int selectedIndex;

    public TriggerServiceController(
            TriggersConfigPanel model,
            TriggerDialogs dialogs,
            EntryDialog listPanel,
            TriggerInputDialog editPanel,
            SetServiceConfigTask operation) {
        Parameters.assertNotNull(model);
        this.model = model;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(listPanel);
        this.listPanel = listPanel;
        Parameters.assertNotNull(editPanel);
        this.editPanel = editPanel;
        Parameters.assertNotNull(operation);
        this.operation = operation;
    }

    public void start(Manager manager, DomainDescriptor domainDescriptor) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        this.domainName = domainDescriptor.getName();
        loadConfiguration(domainDescriptor);
        model.setController(this);
        publishState();
    }

    public void stop() {
        model.reset();
        manager = null;
        domainName = null;
        configuration = null;
        variables = null;
        selectedVariable = null;
    }

    public void addTrigger(TriggersConfigPanel view) {
        listPanel.clearFields();
        listPanel.show(this);
    }

    public void editTrigger(TriggersConfigPanel view, TriggerEntry item, int index) {
        selectedVariable = item;
        selectedIndex = index;
        // The title shows the entry's name and the field holds its value, so only the value can be
        // edited.
        editPanel.setTitle(selectedVariable.name);
        editPanel.setName(selectedVariable.value);
        editPanel.show(this);
    }

    public void removeTrigger(TriggersConfigPanel view, TriggerEntry item) {
        // The entry is removed only if the user confirms, through the removeItem callback.
        dialogs.confirmRemove(this, item);
    }

    public void importTriggers(TriggersConfigPanel view) {
        // Uses the panel's current execution parameters along with the local entries.
        TriggerServiceConfiguration config = buildConfiguration();
        operation.begin(this, manager, domainName, config);
    }

    public void exportTriggers(TriggersConfigPanel view) {
        // Rebuilds the entries from the last stored configuration, which throws away local
        // additions, edits and removals.
        loadVariables();
        publishState();
    }

    public void onCompleted(SetServiceConfigTask operation, Configuration configuration) {
        // The cast needs the task to report a TriggerServiceConfiguration; any other type raises
        // ClassCastException.
        this.configuration = (TriggerServiceConfiguration) configuration;
        loadVariables();
        publishState();
    }

    /**
     * After a cancellation, the stored configuration and the local entries stay as they were.
     */
    public void onCancelled(SetServiceConfigTask operation) {
    }

    /**
     * Reached after a failure dialog is dismissed; no state changes.
     */
    public void onError() {
    }

    public void onCancel() {
    }

    public void removeItem(TriggerEntry item) {
        // List.remove(Object) removes the first entry that is equal to item.
        variables.remove(item);
        model.setTriggers(variables);
    }

    public void okPressed(EntryDialog view) {
        try {
            // Validation runs before close, so with an empty or duplicate name the entry dialog is
            // not closed.
            validateNewName();
            listPanel.close();
            // The fields are read after close, so this depends on close keeping their text.
            TriggerEntry entry = new TriggerEntry(listPanel.getFirstText(), listPanel.getSecondText());
            variables.add(entry);
            model.setTriggers(variables);
        } catch (EmptyNameException ignored) {
            // Both failure paths end in this controller's onError, which changes nothing.
            dialogs.showFailure(this);
        } catch (DuplicateNameException ignored) {
            dialogs.showNamedFailure(this, listPanel.getFirstText());
        }
    }

    public void cancelPressed(EntryDialog view) {
        listPanel.close();
    }

    public void onOk(TriggerInputDialog view) {
        // No validation here: the name stays the same and any value, even an empty one, is
        // accepted.
        editPanel.close();
        TriggerEntry entry = new TriggerEntry(selectedVariable.name, editPanel.getName());
        // Replacing in place keeps the entry's position; selectedIndex must still match the list.
        variables.set(selectedIndex, entry);
        model.setTriggers(variables);
    }

    public void onCancel(TriggerInputDialog view) {
        editPanel.close();
    }

    private void loadConfiguration(DomainDescriptor domainDescriptor) {
        // When the domain has no trigger service configuration, a default-constructed one is used.
        configuration = (TriggerServiceConfiguration) domainDescriptor.findConfiguration(TriggerServiceConfiguration.class);
        if (configuration == null) {
            configuration = new TriggerServiceConfiguration();
        }
        loadVariables();
    }

    private void loadVariables() {
        // Replaces the working list and discards any local edits.
        variables = TriggerEntry.fromMap(configuration.getGlobalVariables());
    }

    private void publishState() {
        model.setExecutionParameters(configuration.getExecutionParameters());
        model.setTriggers(variables);
    }

    /**
     * Combines the panel's current execution parameters with the local entries, turned back into a
     * map.
     */
    private TriggerServiceConfiguration buildConfiguration() {
        return new TriggerServiceConfiguration(
                model.getExecutionParameters(),
                TriggerEntry.toMap(variables));
    }

    private void validateNewName() throws EmptyNameException, DuplicateNameException {
        String newName = listPanel.getFirstText();
        // Only the length is tested, so a name of spaces passes; the duplicate check uses equals,
        // so names are case-sensitive.
        if (newName.length() == 0) {
            throw new EmptyNameException(null);
        }
        for (TriggerEntry variable : variables) {
            if (variable.name.equals(newName)) {
                throw new DuplicateNameException(null);
            }
        }
    }

}
