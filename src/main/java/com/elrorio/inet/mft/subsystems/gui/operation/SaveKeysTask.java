package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Stores the server's keys (certificates, public keys, key pairs, PGP keys) and hands them to a
 * KeysListener. A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class SaveKeysTask extends ManagerValueTask<Keys> {

    private KeysListener listener;
    private Manager manager;

    public static SaveKeysTask create(Component parent) {
        return new SaveKeysTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SaveKeysTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void saveKeys(KeysListener listener, Manager manager, Keys keys) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(keys);
        value.set(keys);
        start();
    }

    @Override
    protected void run() throws Exception {
        manager.setKeys(value.get());
    }

    @Override
    protected void completed(Keys keys) {
        listener.onCompleted(this, keys);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled(this);
    }
}
