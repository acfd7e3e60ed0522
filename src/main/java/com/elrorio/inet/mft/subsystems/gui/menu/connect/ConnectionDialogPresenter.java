/*
 * Connects the connection dialog to the handler that started it. start passes the connection set
 * and the login-field visibility to the dialog and shows it. Adding opens the add-connection
 * controller over the same set, and a new entry is put into that set and pushed back into the
 * dialog. Confirm or cancel disposes the dialog and then reports to the handler; a confirm also
 * passes the selected connection and the typed credentials.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.AddConnectionController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.AddConnectionListener;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Set;

public class ConnectionDialogPresenter
implements ConnectionDialogController,
AddConnectionListener {
    private final ConnectionDialog dialog;
    private final AddConnectionController connectionSettings;
    private ConnectionHandler callback;
    private Set<ManagerConnection> connections;

    public ConnectionDialogPresenter(ConnectionDialog dialog, AddConnectionController connectionSettings) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(connectionSettings);
        this.connectionSettings = connectionSettings;
    }

    public static ConnectionDialogPresenter create(Component parent, ClipboardMenuController clipboardMenuController) {
        return new ConnectionDialogPresenter(new ConnectionDialog(parent, clipboardMenuController), AddConnectionController.create(parent, clipboardMenuController));
    }

    public void start(ConnectionHandler callback, Set<ManagerConnection> connections, boolean enableLoginFields) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(connections);
        // Kept by reference, so connections added through this presenter also appear in the
        // caller's set.
        this.connections = connections;
        this.dialog.setConnections(this.connections);
        this.dialog.setFieldsVisible(enableLoginFields);
        this.dialog.show(this);
    }

    public void onAddRequested(ConnectionDialog dialog) {
        this.connectionSettings.open(this, this.connections);
    }

    public void onConfirmed(ConnectionDialog dialog) {
        // The dialog is disposed before the handler is told; the handler then starts the next step
        // of its own flow.
        this.dialog.dispose();
        this.callback.onConnectionConfirmed(this, this.connections, this.dialog.getSelectedConnection(), this.dialog.getUsername(), this.dialog.getPassword());
    }

    public void onCancelled(ConnectionDialog dialog) {
        this.dialog.dispose();
        this.callback.onDismissed(this);
    }

    public void onConnectionAdded(AddConnectionController presenter, ManagerConnection connection) {
        // The set is only updated in memory here. It is saved when the handler receives the
        // confirmation.
        this.connections.add(connection);
        this.dialog.setConnections(this.connections);
    }

    public void onAddCancelled(AddConnectionController presenter) {
    }
}
