/*
 * Builds a dialog once, in the constructor: two radio buttons grouped together, plus OK and
 * Cancel. Each call to show then displays it with the public-key choice preselected. OK reports
 * onBackupCompleted to the listener given to show, and Cancel reports onBackupCancelled. Neither
 * button disposes the dialog; only close does, so the caller decides when it goes away. The caller
 * reads the choice through isSecretKeySelected. show must come before any click, because the
 * listener field it sets is what both reports go to.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.OkCancelLayout;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Asks what of a PGP key ring is exported: the secret key ring, or its public key ring.
 */
public class KeyBackupController {

    /**
     * Handed to OkCancelLayout.layOut together with the option panel and both buttons.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(350, 170);

    private final Resources resources;
    private final JDialog dialog;
    private final JRadioButton secretKeyRadio;
    private final JRadioButton publicKeyRadio;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Replaced by every call to show, so button events always reach the listener from the most
     * recent show.
     */
    private KeyBackupListener listener;

    /**
     * Creates every component before initialize runs, because initialize sets their texts, lays
     * them out and wires them, and needs the final fields already set.
     */
    public KeyBackupController(Component parent) {
        resources = new Resources(KeyBackupController.class.getName());
        dialog = UITools.createDialog(parent);
        secretKeyRadio = new JRadioButton();
        publicKeyRadio = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void show(KeyBackupListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Resets the choice on every show, so a secret-key selection from an earlier showing does
        // not carry over.
        publicKeyRadio.setSelected(true);
        // Centres over the parent again each time, since the parent may have moved; with a null
        // parent, Swing centres the dialog on the screen.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // Disposes rather than hides; a later show can still make the dialog visible, because
        // Swing rebuilds the native resources of a disposed window.
        dialog.dispose();
    }

    public boolean isSecretKeySelected() {
        // True only when the secret-key radio is the selected one; after a show, the public-key
        // radio is selected until the user changes it.
        return secretKeyRadio.isSelected();
    }

    protected void confirm() {
        listener.onBackupCompleted(this);
    }

    /** The cancel button and the window's close box. */
    protected void closeWindow() {
        listener.onBackupCancelled(this);
    }

    private void initialize() {
        dialog.setTitle(resources.getString("title"));
        secretKeyRadio.setText(resources.getString("secretKey"));
        publicKeyRadio.setText(resources.getString("publicKey"));
        okButton.setText(resources.getString("ok"));
        cancelButton.setText(resources.getString("cancel"));
        UITools.makeSameWidth(okButton, cancelButton);
        UITools.group(secretKeyRadio, publicKeyRadio);

        // A single growing column. publicKeyRadio is added first and wraps, so it sits above
        // secretKeyRadio.
        JPanel options = new JPanel(new MigLayout("", "[grow]", ""));
        options.add(publicKeyRadio, "wrap");
        options.add(secretKeyRadio);
        options.setBorder(UITools.createDataBorder());
        OkCancelLayout.layOut(dialog, options, okButton, cancelButton, UITools.createRecommendedBorder(), DIALOG_SIZE);

        // Routes the close box and both buttons back to this controller, whose protected methods
        // pass each event on to the listener.
        dialog.addWindowListener(new ManagerWindowCloseAdapter(this));
        okButton.addActionListener(new KeyBackupOkListener(this));
        cancelButton.addActionListener(new KeyBackupCancelListener(this));
    }
}
