/*
 * Runs the administrators step of the manager service settings. start copies the store's
 * administrators into a name-sorted list, hands it to the list panel and reports the step to the
 * settings panel. Add, edit, password and remove actions arrive as callbacks from the panel and
 * dialogs. They change only that local list, which is re-sorted and pushed back to the panel after
 * each change. apply passes a set built from the list to SetAdministratorsTask, whose completed
 * callback writes the result into the store before notifying the settings panel. start must run
 * before the other methods, because it sets the settings panel, manager, store and list they all
 * use.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.AdministratorsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetAdministratorsTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * One object implements every listener and controller interface, so each dialog, the message
 * helper and the task all call back into the same shared state.
 */
public class AdministratorController implements SettingsStep, AdministratorListController, AdministratorsListener, ConfirmationListener, DialogListener, AdministratorDialogController, AdministratorPasswordListener {

    private final AdministratorDialog dialog;
    private final EditAdministratorDialog form;
    private final AdministratorPasswordDialog passwordDialog;
    private final AdministratorMessages messages;
    private final SetAdministratorsTask operations;
    private final AdministratorListPanel administrationsPanel;

    private ManagerServiceListener settingsPanel;

    private Manager manager;
    private DomainContext administratorStore;

    /**
     * Working list that every add, edit and remove changes; after each add or edit it is re-sorted
     * with NameComparator, so the panel always shows name order.
     */
    private List<Administrator> administrators;
    /**
     * Administrator opened in the edit form; confirmed edits are written into this object
     * directly.
     */
    private Administrator selected;
    /**
     * Null means the password stays unchanged; it is set only when the password dialog is
     * confirmed during the current edit.
     */
    private String newPassword;

    /**
     * Builds the collaborators. The password dialog is parented to the edit form's window, so it
     * opens above that form rather than above the main window.
     */
    public static AdministratorController create(Component parent, ClipboardMenuController clipboardController, AdministratorListPanel administratorListPanel) {
        EditAdministratorDialog form = new EditAdministratorDialog(parent, clipboardController);

        AdministratorDialog dialog = new AdministratorDialog(parent, clipboardController);

        AdministratorPasswordDialog passwordDialog = new AdministratorPasswordDialog(form.getDialog(), clipboardController);
        AdministratorMessages messages = new AdministratorMessages(parent);
        SetAdministratorsTask operations = SetAdministratorsTask.create(parent);
        return new AdministratorController(administratorListPanel, dialog, form, passwordDialog, messages, operations);
    }

    public AdministratorController(AdministratorListPanel administrationsPanel,
                                  AdministratorDialog dialog,
                                  EditAdministratorDialog form,
                                  AdministratorPasswordDialog passwordDialog,
                                  AdministratorMessages messages,
                                  SetAdministratorsTask operations) {
        Parameters.assertNotNull(administrationsPanel);
        this.administrationsPanel = administrationsPanel;

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;

        Parameters.assertNotNull(form);
        this.form = form;

        Parameters.assertNotNull(passwordDialog);
        this.passwordDialog = passwordDialog;

        Parameters.assertNotNull(messages);
        this.messages = messages;

        Parameters.assertNotNull(operations);
        this.operations = operations;
    }

    /**
     * Order matters: the fields are set first, then the list is loaded, then refresh registers
     * this controller with the panel, and only then is the step reported as started.
     */
    public void start(ManagerServiceListener settingsPanel, Manager manager, GuiContext guiContext, DomainContext administratorStore) {
        Parameters.assertNotNull(settingsPanel);
        this.settingsPanel = settingsPanel;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(administratorStore);
        this.administratorStore = administratorStore;

        loadAdministrators();

        refresh();

        this.settingsPanel.onStepStart(this);
    }

    public void display() {
        settingsPanel.onStepDisplay(this);
    }

    public void apply() {
        // A new HashSet is handed over, so the task receives a collection separate from the list
        // the dialogs keep editing.
        operations.launch(this, manager, new HashSet<Administrator>(administrators));
    }

    public void cancel() {
        settingsPanel.onStepCancelled(this);
    }

    public void openCreateDialog() {
        // The dialog is reused, so it is cleared before showing; otherwise the previous entry's
        // values would reappear.
        dialog.clear();
        dialog.show(this);
    }

    public void openEditDialog(Administrator administrator) {
        selected = administrator;
        // Reset so a password chosen in an earlier edit session is not applied to this
        // administrator.
        newPassword = null;

        form.setName(selected.getName());
        form.setUsername(selected.getUsername());
        form.setAdministratorEnabled(selected.isEnabled());
        // The enabled box is editable only if some other administrator is enabled. For example,
        // with A enabled and B disabled, editing A locks the box, so this form cannot disable the
        // only enabled administrator.
        form.setEnabledEditable(hasOtherEnabledAdministrator());
        form.show(this);
    }

    public void confirmRemove(Administrator administrator) {
        messages.confirmRemove(this, administrator);
    }

    public void onAddConfirmed(AdministratorDialog source) {
        try {
            // Throws on the first failing check. In that case dispose is skipped, the add dialog
            // stays open and an error message is shown so the user can correct the input.
            validateNewAdministrator();

            dialog.dispose();

            // The values are read from the dialog's fields after dispose; dispose does not clear
            // them.
            Administrator administrator = new Administrator(dialog.getName(), dialog.getUsername(), dialog.getPassword(), dialog.isAdministratorEnabled());
            administrators.add(administrator);
            Collections.sort(administrators, new Administrator.NameComparator());
            administrationsPanel.setAdministrators(administrators);

        } catch (EmptyUsernameException e) {
            messages.showEmptyUsernameError(this);
        } catch (EmptyPasswordException e) {
            messages.showEmptyPasswordError(this);
        } catch (PasswordMismatchException e) {
            messages.showPasswordMismatchError(this);
        } catch (DuplicateUsernameException e) {
            messages.showDuplicateUsernameError(this, dialog.getUsername());
        }

    }

    public void onAddCancelled(AdministratorDialog source) {
        dialog.dispose();
    }

    public void onEditConfirmed(EditAdministratorDialog source) {
        // Only the name, enabled flag and optional password are copied back; the username is not
        // editable in this form.
        form.dispose();

        selected.setName(form.getName());
        selected.setEnabled(form.isAdministratorEnabled());

        if (newPassword != null) {
            selected.setPassword(newPassword);
        }

        // Re-sorted because the name may have changed.
        Collections.sort(administrators, new Administrator.NameComparator());
        administrationsPanel.setAdministrators(administrators);
    }

    public void onEditCancelled(EditAdministratorDialog source) {
        form.dispose();
    }

    public void onEditPassword(EditAdministratorDialog source) {
        // Cleared again, so if the user confirmed a password earlier and then cancels this second
        // password dialog, no new password is applied.
        newPassword = null;
        passwordDialog.clear();
        passwordDialog.show(this);
    }

    public void onPasswordConfirmed(AdministratorPasswordDialog source) {
        try {
            // On failure the password dialog stays open and newPassword keeps its previous value.
            validatePassword();

            passwordDialog.dispose();

            newPassword = source.getPassword();
        } catch (EmptyPasswordException e) {
            messages.showEmptyPasswordError(this);
        } catch (PasswordMismatchException e) {
            messages.showPasswordMismatchError(this);
        }
    }

    public void onPasswordCancelled(AdministratorPasswordDialog source) {
        passwordDialog.dispose();
    }

    /**
     * Reached from AdministratorMessages only after the user answers Yes to the removal prompt.
     */
    public void removeAdministrator(Administrator administrator) {
        administrators.remove(administrator);
        administrationsPanel.setAdministrators(administrators);
    }

    /**
     * Called after each error message and after a declined removal; this step has nothing to
     * restore.
     */
    public void onDeactivated() {
    }

    public void onActivated() {
    }

    /**
     * The result set goes into the store, not into the local list, before the settings panel is
     * told.
     */
    public void completed(SetAdministratorsTask operation, Set<Administrator> result) {
        administratorStore.setAdministrators(result);
        settingsPanel.onStepApply(this);
    }

    public void cancelled(SetAdministratorsTask operation) {
        settingsPanel.onStepApplied(this);
    }

    /**
     * Sorted so the panel shows NameComparator order whatever order the store's set iterates in.
     */
    private void loadAdministrators() {
        Set<Administrator> administratorSet = administratorStore.getAdministrators();
        administrators = new LinkedList<Administrator>(administratorSet);
        Collections.sort(administrators, new Administrator.NameComparator());
    }

    private void refresh() {
        administrationsPanel.setController(this);
        administrationsPanel.setAdministrators(administrators);
    }

    /**
     * The checks run in this order and the first failure wins. The username is tested only for
     * zero length, so a username of spaces passes. The duplicate test uses exact String.equals
     * against every current administrator, so "root" and "Root" may both be added.
     */
    private void validateNewAdministrator() throws EmptyUsernameException, EmptyPasswordException, PasswordMismatchException, DuplicateUsernameException {
        String username = dialog.getUsername();
        if (username.length() == 0) {
            throw new EmptyUsernameException();
        }

        if (dialog.getPassword().length() == 0) {
            throw new EmptyPasswordException();
        }

        if (!dialog.getPassword().equals(dialog.getConfirmPassword())) {
            throw new PasswordMismatchException();
        }

        for (int i = 0, size = administrators.size(); i < size; i++) {
            Administrator administrator = administrators.get(i);

            if (administrator.getUsername().equals(username)) {
                throw new DuplicateUsernameException();
            }
        }
    }

    private void validatePassword() throws EmptyPasswordException, PasswordMismatchException {
        if (passwordDialog.getPassword().length() == 0) {
            throw new EmptyPasswordException();
        }

        if (!passwordDialog.getPassword().equals(passwordDialog.getConfirmPassword())) {
            throw new PasswordMismatchException();
        }
    }

    /**
     * Uses identity (!=), so only the object being edited is skipped.
     */
    private boolean hasOtherEnabledAdministrator() {
        for (Administrator admin : administrators) {
            if (admin.isEnabled() && admin != selected) {
                return true;
            }
        }

        return false;
    }

}
