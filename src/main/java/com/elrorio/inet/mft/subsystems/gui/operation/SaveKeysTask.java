package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores the server's keys (certificates, public keys, key pairs, PGP keys) and hands them to a
 * KeysListener. A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class SaveKeysTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<Keys> keys;

    private KeysListener listener;
    private Manager manager;

    public static SaveKeysTask create(Component parent) {
        return new SaveKeysTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SaveKeysTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        keys = new AtomicReference<Keys>();
    }

    public void saveKeys(KeysListener listener, Manager manager, Keys keys) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(keys);
        this.keys.set(keys);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        keys.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.setKeys(keys.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, keys.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
