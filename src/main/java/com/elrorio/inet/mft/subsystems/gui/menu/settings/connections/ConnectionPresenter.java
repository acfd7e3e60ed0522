/*
 * Drives an EditConnectionDialog that edits an existing ManagerConnection. edit copies the
 * connection's fields into the view and opens it with this presenter as callback. onOk checks
 * host, user name and passwords in that order; only when all pass does it close the view, write
 * the view's values back into the same connection object and report it to the listener. A failed
 * check leaves the dialog open and shows a message through the ConnectionMessenger, while onCancel
 * closes the view and reports cancellation without changing the connection.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class ConnectionPresenter implements EvalException, ResultCallback {

    private final EditConnectionDialog view;
    private final ConnectionMessenger messenger;
    private EditConnectionListener listener;
    private ManagerConnection connection;

    /**
     * The messenger is built on the dialog's window, so its messages appear over that dialog.
     */
    public static ConnectionPresenter create(Component gui, ClipboardMenuController clipboard) {
        EditConnectionDialog view = new EditConnectionDialog(gui, clipboard);
        ConnectionMessenger messenger = new ConnectionMessenger(view.getDialog());
        return new ConnectionPresenter(view, messenger);
    }

    public ConnectionPresenter(EditConnectionDialog view, ConnectionMessenger messenger) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(messenger);
        this.messenger = messenger;
    }

    /**
     * Listener and connection are stored before the view opens, because the view may call onOk or
     * onCancel while it is open.
     */
    public void edit(EditConnectionListener listener, ManagerConnection connection) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        view.setTitle(this.connection.getName());
        view.setHost(this.connection.getHost());
        view.setPort(this.connection.getPort());
        view.setTimeout(this.connection.getTimeout());
        view.setUser(this.connection.getUsername());
        view.setPassword(this.connection.getPassword());
        view.open(this);
    }

    public void onOk(EditConnectionDialog dialog) {
        try {
            // The first failing check throws, so the later checks are skipped and the view stays
            // open for correction.
            validate();
            view.close();
            // Runs after close and reads the values the closed view still holds; the stored
            // connection is changed in place.
            applyToConnection();
            listener.onConnectionEdited(this, connection);
        } catch (HostRequiredException e) {
            messenger.showNoneSelected(this);
        } catch (UserRequiredException e) {
            messenger.showConfirmationError(this);
        } catch (PasswordsDifferException e) {
            messenger.showEmptyError(this);
        }
    }

    public void onCancel(EditConnectionDialog dialog) {
        view.close();
        listener.onEditCancelled(this);
    }

    public void onClosed() {}

    private void validate() throws PasswordsDifferException, UserRequiredException, HostRequiredException {
        validateHost();
        validateUsername();
        validatePasswords();
    }

    private void applyToConnection() {
        connection.setHost(view.getHost());
        connection.setPort(view.getPort());
        connection.setTimeout(view.getTimeout());
        connection.setUsername(view.getUser());
        connection.setPassword(view.getPassword());
    }

    private void validateHost() throws HostRequiredException {
        // Only empty text fails; a host made of spaces passes.
        if (view.getHost().length() == 0) {
            throw new HostRequiredException(null);
        }
    }

    private void validateUsername() throws UserRequiredException {
        if (view.getUser().length() == 0) {
            throw new UserRequiredException(null);
        }
    }

    private void validatePasswords() throws PasswordsDifferException {
        String password = view.getPassword();
        String confirmPassword = view.getConfirmPassword();
        // Fails on an empty password or any mismatch, so two equal but empty entries still fail.
        if (password.length() == 0
                || !password.equals(confirmPassword)) {
            throw new PasswordsDifferException(null);
        }
    }
}
