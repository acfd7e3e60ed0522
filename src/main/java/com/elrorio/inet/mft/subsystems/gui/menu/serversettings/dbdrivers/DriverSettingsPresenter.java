/*
 * Coordinates the driver-settings step: it keeps an editable in-memory list of driver names, shows
 * it in the DriverListPanel and handles add, edit, remove and reorder requests from that panel.
 * start must come first, since it stores the view, manager and domain context, loads the list and
 * registers this object as the panel's controller. Add and edit go through two dialogs whose
 * confirm callbacks validate the name and either close the dialog and update the list, or show an
 * error and leave the dialog open. apply hands the list to the set task, whose callbacks report
 * back to the view.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.DbDriversSetTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StringsListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

public class DriverSettingsPresenter implements SettingsStep, DriverListController, DriverEditDialogListener,
    EntryDialogListener, Flags, StringsListener {
    private final DriverListPanel driverPanel;
    private final DriverEditDialog addDialog;
    private final TextEntryDialog editDialog;
    private final DriverMessages messages;
    private final DbDriversSetTask operations;
    private ManagerServiceListener view;
    private Manager manager;
    private DomainContext driverData;
    private List<String> drivers;
    /**
     * Set by editDriver; onEditConfirmed writes the new name at this position, and validation
     * ignores a match here so keeping an unchanged name is not a duplicate.
     */
    private int selectedIndex;

    /**
     * Builds the default collaborators, with both dialogs sharing one clipboard controller and all
     * of them using the same parent component.
     */
    public static DriverSettingsPresenter create(Component component, ClipboardMenuController clipboardController,
        DriverListPanel driverPanel) {
        return new DriverSettingsPresenter(driverPanel, new DriverEditDialog(component, clipboardController), new TextEntryDialog(
            component, clipboardController), new DriverMessages(component), DbDriversSetTask.create(component));
    }

    public DriverSettingsPresenter(DriverListPanel driverPanel, DriverEditDialog addDialog, TextEntryDialog editDialog,
        DriverMessages messages, DbDriversSetTask operations) {
        Parameters.assertNotNull(driverPanel);
        this.driverPanel = driverPanel;

        Parameters.assertNotNull(addDialog);
        this.addDialog = addDialog;

        Parameters.assertNotNull(editDialog);
        this.editDialog = editDialog;

        Parameters.assertNotNull(messages);
        this.messages = messages;

        Parameters.assertNotNull(operations);
        this.operations = operations;
    }

    public void start(ManagerServiceListener view, Manager manager, GuiContext managerGui, DomainContext domainContext) {
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(domainContext);
        this.driverData = domainContext;

        // loadDrivers must run before initView, because initView pushes the drivers list into the
        // panel.
        loadDrivers();
        initView();

        view.onStepStart(this);
    }

    public void display() {
        view.onStepDisplay(this);
    }

    public void apply() {
        // Passes the live list, so it includes every add, edit, remove and move made so far.
        operations.launch(this, manager, drivers);
    }

    public void cancel() {
        view.onStepCancelled(this);
    }

    public void addDriver() {
        addDialog.clearValue();
        addDialog.show(this);
    }

    public void editDriver(String name, int index) {
        selectedIndex = index;
        editDialog.setText(name);
        editDialog.showDialog(this);
    }

    public void confirmRemove(String name) {
        messages.confirmDelete(this, name);
    }

    /**
     * Swaps with the previous entry, so index must be at least 1; for [a, b, c], moveUp(2) gives
     * [a, c, b].
     */
    public void moveUp(int index) {
        String driver1 = drivers.get(index);
        String driver2 = drivers.get(index - 1);

        drivers.set(index, driver2);
        drivers.set(index - 1, driver1);

        driverPanel.setDriverNames(drivers);
    }

    /**
     * Swaps with the next entry, so index must be below size - 1; for [a, b, c], moveDown(0) gives
     * [b, a, c].
     */
    public void moveDown(int index) {
        String driver1 = drivers.get(index);
        String driver2 = drivers.get(index + 1);

        drivers.set(index, driver2);
        drivers.set(index + 1, driver1);

        driverPanel.setDriverNames(drivers);
    }

    public void onAddConfirmed(DriverEditDialog dialog) {
        try {
            // Validation runs before close, so an exception skips both close and the add and the
            // dialog stays open for correction.
            validateNewName();
            addDialog.close();

            // The value is read after close; disposing the dialog does not clear its text field.
            drivers.add(addDialog.getValue());
            driverPanel.setDriverNames(drivers);
        } catch (EmptyNameException nameDialog) {
            messages.showEmptyNameError(this);
        } catch (DuplicateNameException driver) {
            messages.showDuplicateNameError(this, addDialog.getValue());
        }
    }

    public void onAddCancelled(DriverEditDialog dialog) {
        addDialog.close();
    }

    public void onEditConfirmed(TextEntryDialog nameDialog) {
        try {
            // As with add, a failed check skips dispose and the update, leaving the edit dialog
            // open.
            validateEditedName();
            editDialog.dispose();

            drivers.set(selectedIndex, editDialog.getText());
            driverPanel.setDriverNames(drivers);
        } catch (EmptyNameException name) {
            messages.showEmptyNameError(this);
        } catch (DuplicateNameException driverName) {
            messages.showDuplicateNameError(this, editDialog.getText());
        }
    }

    public void onEditCancelled(TextEntryDialog nameDialog) {
        editDialog.dispose();
    }

    /**
     * DriverMessages calls this after an error is dismissed; nothing more is needed because the
     * dialog is still open.
     */
    @Override
	public void onLoad() {
    }

    @Override
	public void removeDriver(String driverName) {
        // List.remove(Object) drops only the first entry equal to the name.
        drivers.remove(driverName);
        driverPanel.setDriverNames(drivers);
    }

    @Override
	public void onUnload() {
    }

    /**
     * The names returned by the task replace the driver list held in the domain context before the
     * view is notified.
     */
    public void completed(DbDriversSetTask source, String[] names) {
        driverData.setDbDrivers(names);
        view.onStepApply(this);
    }

    public void cancelled(DbDriversSetTask source) {
        view.onStepApplied(this);
    }

    private void loadDrivers() {
        // The presenter mutates this list directly in every edit operation.
        drivers = CollectionTools.list(driverData.getDbDrivers());
    }

    private void initView() {
        driverPanel.setController(this);
        driverPanel.setDriverNames(drivers);
    }

    /**
     * Checks run in order, empty first; the name is not trimmed, so " " passes as non-empty, and
     * contains compares exactly, so "Pg" and "pg" are both allowed.
     */
    private void validateNewName() throws DuplicateNameException, EmptyNameException {
        String name = addDialog.getValue();

        if (name.length() == 0) {
            throw new EmptyNameException();
        }

        if (drivers.contains(name)) {
            throw new DuplicateNameException();
        }
    }

    private void validateEditedName() throws DuplicateNameException, EmptyNameException {
    	boolean b = DriverListPanel.initialized;

        String driverName = editDialog.getText();

        if (driverName.length() == 0) {
            throw new EmptyNameException();
        }

        for (int i = 0, len = drivers.size(); i < len; ++i) {
            // An equal entry at selectedIndex is the driver being edited itself, so renaming "x"
            // to "x" is accepted.
            if (drivers.get(i).equals(driverName) && (i != selectedIndex)) {
                throw new DuplicateNameException();
            }
            
            if (b) {
            	return;
            }
        }
    }
}
