/*
 * Settings page controller for connections. start loads the connection set from the store and the
 * startup settings from a file, fills the view, restores the saved selection and reports to the
 * settings menu. The view's events come back through ConnectionListListener. Adding goes to the
 * add controller, editing to the presenter, and deletion and save errors to the error handler,
 * which all answer through the listener methods here. onOk writes the connection set and then the
 * settings built from the current selection and check boxes.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.ManagerConnectionStore;
import com.elrorio.inet.mft.subsystems.gui.StartupSettings;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPage;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.io.DataFile;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

public class ConnectionsPanelController
    implements
        SettingsPage,
        ConnectionListListener, AddConnectionListener, EditConnectionListener, DeleteConnectionListener
{

    private final ConnectionsView view;

    private final ManagerConnectionStore store;

    private final DataFile<StartupSettings> settingsFile;
    private final StartupSettings defaultSettings;

    private final AddConnectionController addController;
    private final ConnectionPresenter editController;

    private final ConnectionErrorHandler errorHandler;

    private SettingsMenu settingsMenu;

    /**
     * Mutated in place by add and remove, then passed whole to the view each time; the same set is
     * handed to the add controller for its duplicate-name check.
     */
    private Set<ManagerConnection> connections;

    private StartupSettings savedSettings;

    /**
     * The active connection, or null; its name is what saveSettings writes.
     */
    private ManagerConnection selectedConnection;

    public static ConnectionsPanelController create(Component component,
            ClipboardMenuController clipboardMenuController,
            ConnectionsView view,
            ManagerConnectionStore store,
            DataFile<StartupSettings> settingsFile,
            StartupSettings defaultSettings) {

        return new ConnectionsPanelController(view,
                store,
                settingsFile,
                defaultSettings,
                AddConnectionController.create(component, clipboardMenuController),
                ConnectionPresenter.create(component, clipboardMenuController),
                new ConnectionErrorHandler(component));
    }

    public ConnectionsPanelController(ConnectionsView view,
                                      ManagerConnectionStore store,
                                      DataFile<StartupSettings> settingsFile,
                                      StartupSettings defaultSettings,
                                      AddConnectionController addController,
                                      ConnectionPresenter editController,
                                      ConnectionErrorHandler errorHandler) {

        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(settingsFile);
        this.settingsFile = settingsFile;
        Parameters.assertNotNull(defaultSettings);
        this.defaultSettings = defaultSettings;
        Parameters.assertNotNull(addController);
        this.addController = addController;
        Parameters.assertNotNull(editController);
        this.editController = editController;
        Parameters.assertNotNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    /**
     * Both loads run before populateView and selectSavedConnection, which read connections and
     * savedSettings, and panelStarted comes last, once the view is filled. start must run before
     * any other callback, as they use settingsMenu and connections.
     */
    public void start(SettingsMenu settingsMenu, GuiContext ctx)  {
        Parameters.assertNotNull(settingsMenu);
        this.settingsMenu = settingsMenu;
        loadConnections();
        loadSettings();
        populateView();
        selectSavedConnection();
        this.settingsMenu.panelStarted(this);
    }

    public void onApply() {
        settingsMenu.applyRequested(this);
    }

    /**
     * Connections are saved before settings, so a store failure leaves the settings file
     * unwritten. Any exception opens the error dialog with this as listener; dismissing it calls
     * onClose, which reports the page as cancelled.
     */
    public void onOk() {
        try {
            saveConnections();
            saveSettings();
            settingsMenu.settingsSaved(this);
        } catch (Exception e) {
            errorHandler.showError(this, e);
        }
    }

    public void onReset() {
        settingsMenu.resetRequested(this);
    }

    public void onConnectionSelected(ManagerConnection connection) {
        this.selectedConnection = connection;
        view.setSelected(connection);
    }

    public void onAddConnection() {
        addController.open(this, connections);
    }

    public void onEditConnection(ManagerConnection connection) {
        editController.edit(this, connection);
    }

    public void onDeleteConnection(ManagerConnection connection) {
        errorHandler.confirmDelete(this, connection);
    }

    /**
     * The add controller has already rejected duplicate names; Set.add would in any case skip an
     * element equal to one present.
     */
    public void onConnectionAdded(AddConnectionController addController, ManagerConnection connection) {
        this.connections.add(connection);
        view.setConnections(connections);
    }

    public void onAddCancelled(AddConnectionController addController) {
    }

    /**
     * The set itself is not changed here; the view is just redrawn from it.
     */
    public void onConnectionEdited(ConnectionPresenter editController, ManagerConnection connection) {
        view.setConnections(this.connections);
    }

    public void onEditCancelled(ConnectionPresenter addController) {
    }

    /**
     * The selection is cleared only when the removed object is the same instance (==) as the
     * selected one.
     */
    public void onConnectionRemoved(ManagerConnection connection) {
        connections.remove(connection);
        view.setConnections(this.connections);
        if (selectedConnection == connection) {
            selectedConnection = null;
            view.setSelected((ManagerConnection) null);
        }
    }

    public void onDeleteCancelled() {
    }

    public void onClose() {
        settingsMenu.cancelled(this);
    }

    /**
     * Any failure reading the store yields an empty HashSet, so the page still opens with an empty
     * list; pressing OK afterwards would save that empty set.
     */
    private void loadConnections() {
        try {
            this.connections = store.getConnections();
        } catch (Exception e) {
            connections = new HashSet<ManagerConnection>();
        }
    }

    /**
     * On a read failure the shared defaultSettings instance is used as-is.
     */
    private void loadSettings() {
        try {
            this.savedSettings = settingsFile.read();
        } catch (Exception e) {
            this.savedSettings = defaultSettings;
        }
    }

    /**
     * Picks the first connection whose name equals the saved name; with no match, or a null saved
     * name, the selection stays null.
     */
    private void selectSavedConnection() {
        boolean loopBreakFlag = AddConnectionController.loopBreakFlag;
        for (ManagerConnection connection : connections) {
            if (connection.getName().equals(savedSettings.name)) {
                selectedConnection = connection;
                view.setSelected(connection);
                return;
            }

            if (loopBreakFlag) {
                break;
            }
        }

    }

    /**
     * The listener is set before the list so later view events reach this controller; the first
     * box shows secure, the second shows enabled.
     */
    private void populateView() {
        view.setListener(this);
        view.setConnections(connections);
        view.setFirstOptionSelected(savedSettings.secure);
        view.setSecondOptionSelected(savedSettings.enabled);
    }

    private void saveConnections() throws Exception {
        store.saveConnections(connections);
    }

    private void saveSettings() throws Exception {
        // With nothing selected an empty name is written.
        String name = selectedConnection != null ? selectedConnection.getName() : "";
        // The options are passed second box first, then first box; keep this order in step with
        // the StartupSettings constructor and with the secure/enabled mapping in populateView.
        StartupSettings settings =
            new StartupSettings(name, view.isSecondOptionSelected(), view.isFirstOptionSelected());
        settingsFile.write(settings);
    }
}
