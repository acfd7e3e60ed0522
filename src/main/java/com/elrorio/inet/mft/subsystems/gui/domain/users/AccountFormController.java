/*
 * Runs one password-change session at a time. start stores the session fields and shows the
 * dialog. onOk checks the two entries and hands the password to ValidateAccountPasswordTask, and
 * the task reports back through onSuccess. Both exits, a dialog cancel or a validation success,
 * dispose the dialog, clear every session field and only then notify the listener, so start must
 * be called again for each new change.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.operation.ValidateAccountPasswordTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ViewStateListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Changes an account's password for UserEditorController: shows PasswordDialog (which had no
 * controller), checks that both entries match, lets the server check the password
 * (ValidateAccountPasswordTask) and hands it to the listener (onPasswordChanged); cancelling
 * reports onGroupsSaved (the listener's second callback, empty in UserEditorController).
 * The mismatch message is plain English: the commit holds no text for it.
 */
public class AccountFormController implements PasswordDialogListener, ViewStateListener {

    private final PasswordDialog dialog;
    private final ValidateAccountPasswordTask validateTask;

    /**
     * Session state, set by start and nulled by clearState; password holds a value only between a
     * matching OK and the task's success.
     */
    private AccountFormListener listener;
    private Manager manager;
    private String domainName;
    private String login;
    private String password;

    public static AccountFormController create(Component parent, ClipboardMenuController clipboard) {
        PasswordDialog dialog = new PasswordDialog(parent, clipboard);
        return new AccountFormController(dialog, ValidateAccountPasswordTask.create(dialog.getDialog()));
    }

    public AccountFormController(PasswordDialog dialog, ValidateAccountPasswordTask validateTask) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(validateTask);
        this.validateTask = validateTask;
    }

    /**
     * Only listener and manager are checked; domainName and login may be null. clearFields keeps a
     * previous session's entries out of the new one.
     */
    public void start(AccountFormListener listener, Manager manager, String domainName, String login) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        this.domainName = domainName;
        this.login = login;
        dialog.clearFields();
        dialog.show(this);
    }

    public void onOk(PasswordDialog source) {
        String entered = dialog.getPassword();
        // A mismatch such as "abc" against "abd" shows a warning and returns with the dialog still
        // open and nothing stored.
        if (!entered.equals(dialog.getConfirmPassword())) {
            JOptionPane.showMessageDialog(dialog.getDialog(), "The two passwords differ.", "Change password", JOptionPane.WARNING_MESSAGE);
            return;
        }
        password = entered;
        // This controller is passed as the task's listener, which is how onSuccess and
        // onCancel(task) receive its result.
        validateTask.execute(this, manager, domainName, login, entered);
    }

    public void onCancel(PasswordDialog source) {
        dialog.dispose();
        // The listener is copied before clearState nulls the field; notifying last lets it call
        // start again without the new session being wiped.
        AccountFormListener current = listener;
        clearState();
        current.onGroupsSaved(this);
    }

    public void onSuccess(ValidateAccountPasswordTask task) {
        dialog.dispose();
        AccountFormListener current = listener;
        String changed = password;
        clearState();
        current.onPasswordChanged(this, changed);
    }

    /**
     * A cancelled validation does nothing here: the dialog and session fields are left as they
     * were.
     */
    public void onCancel(ValidateAccountPasswordTask task) {
    }

    private void clearState() {
        listener = null;
        manager = null;
        domainName = null;
        login = null;
        password = null;
    }
}
