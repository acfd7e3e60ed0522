/*
 * start resets the KeyCreationDialog, fills its algorithm and size choices, and shows it with this
 * object as its listener. It also keeps the caller's listener and the aliases already in use.
 * onAccepted checks the alias and hands the dialog's entries to the KeyPairGenerationTask with
 * this object as the task's listener. onGenerationCompleted then closes the dialog and gives the
 * alias and the new pair to the KeyPairListener2. Cancelling the dialog closes it and calls
 * onDismiss instead. The alias field carries the checked alias from onAccepted to
 * onGenerationCompleted.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JOptionPane;

/**
 * Generates a new key pair with a self-signed certificate: the dialog asks for its alias, key
 * algorithm and size, validity and the certificate's subject; the pair is made in the background.
 */
public class KeyPairGenerationController implements KeyDialogListener, KeyGenerationListener {

    /**
     * Offered in this order; start sets the same algorithms and sizes every time.
     */
    private static final String[] ALGORITHMS = {"RSA", "DSA"};
    /**
     * Offered for whichever algorithm is chosen.
     */
    private static final Integer[] KEY_SIZES = {1024, 2048};

    private final KeyCreationDialog dialog;
    private final KeyPairGenerationTask generator;
    private final Resources resources;
    private KeyPairListener2 listener;
    /**
     * Aliases already taken, as given to start; used only for the duplicate check in onAccepted.
     */
    private Collection<String> aliases;
    /**
     * The accepted alias, kept until generation completes and then reported with the pair.
     */
    private String alias;

    public static KeyPairGenerationController create(Component parent, ClipboardMenuController clipboardController) {
        KeyCreationDialog dialog = new KeyCreationDialog(parent, clipboardController);
        // The generation task is given the dialog's window as its parent component.
        return new KeyPairGenerationController(dialog, KeyPairGenerationTask.create(dialog.getDialog()));
    }

    public KeyPairGenerationController(KeyCreationDialog dialog, KeyPairGenerationTask generator) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(generator);
        this.generator = generator;
        resources = new Resources(KeyPairGenerationController.class.getName());
    }

    public void start(KeyPairListener2 listener, Collection<String> aliases) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(aliases);
        this.aliases = aliases;
        dialog.reset();
        dialog.setAlgorithms(ALGORITHMS);
        dialog.setKeySizes(KEY_SIZES);
        dialog.display(this);
    }

    /**
     * Trims the alias before the checks, so "server " becomes "server". If aliases already holds
     * "server", or the trimmed text is empty, the aliasRequired error appears and the dialog stays
     * open for another try.
     */
    public void onAccepted(KeyCreationDialog source) {
        alias = dialog.getAlias().trim();
        if (alias.length() == 0 || aliases.contains(alias)) {
            JOptionPane.showMessageDialog(dialog.getDialog(), resources.getString("aliasRequired"),
                resources.getString("title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Passes the chosen algorithm, size and validity and the six subject fields. The dialog
        // stays open until the task reports back.
        generator.startGeneration(this, dialog.getAlgorithm(), dialog.getKeySize(), dialog.getValidityMillis(),
            dialog.getCommonName(), dialog.getOrgUnit(), dialog.getOrganization(), dialog.getLocality(),
            dialog.getState(), dialog.getCountry());
    }

    /**
     * Closes the dialog before telling the listener.
     */
    public void onCancelled(KeyCreationDialog source) {
        dialog.closeDialog();
        listener.onDismiss(this);
    }

    /**
     * Uses the alias saved in onAccepted, not whatever the dialog's field holds now.
     */
    public void onGenerationCompleted(KeyPairGenerationTask task, KeyPairRecord keyPair) {
        dialog.closeDialog();
        listener.onKeyPairSelected(this, alias, keyPair);
    }

    /**
     * A cancelled generation leaves the dialog open and notifies no listener, so the user can
     * press OK or Cancel again.
     */
    public void onGenerationCancelled(KeyPairGenerationTask task) {
    }
}
