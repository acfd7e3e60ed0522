/*
 * Builds a small dialog with three grouped radio buttons plus OK and Cancel, labelled from
 * resources keyed by this class's name, and reports the user's answer to a KeyPairViewListener.
 * confirm and cancel use the listener stored by show, so show comes first. The caller reads the
 * choice with isCertificateSelected and isPublicKeySelected, where neither being true means the
 * key pair option, and calls close to dispose of the dialog.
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
 * Asks what of a key pair is exported: its certificate, its public key, or the key pair itself.
 */
public class EditKeyPairAction {

    private static final Dimension DIALOG_SIZE = new Dimension(350, 200);

    private final Resources resources;
    private final JDialog dialog;
    private final JRadioButton certificateRadio;
    private final JRadioButton publicKeyRadio;
    private final JRadioButton keyPairRadio;
    private final JButton okButton;
    private final JButton cancelButton;
    private KeyPairViewListener listener;

    public EditKeyPairAction(Component parent) {
        resources = new Resources(EditKeyPairAction.class.getName());
        dialog = UITools.createDialog(parent);
        certificateRadio = new JRadioButton();
        publicKeyRadio = new JRadioButton();
        keyPairRadio = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void show(KeyPairViewListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Each show resets the choice to the certificate, whatever was picked the last time.
        certificateRadio.setSelected(true);
        // The dialog is centred over its parent again on every show.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public boolean isCertificateSelected() {
        return certificateRadio.isSelected();
    }

    public boolean isPublicKeySelected() {
        return publicKeyRadio.isSelected();
    }

    /**
     * Neither confirm nor cancel closes the dialog; that is left to the listener, through close.
     */
    protected void confirm() {
        listener.onEditSubmitted(this);
    }

    protected void cancel() {
        listener.onEditCancelled(this);
    }

    private void initialize() {
        dialog.setTitle(resources.getString("title"));
        certificateRadio.setText(resources.getString("certificate"));
        publicKeyRadio.setText(resources.getString("publicKey"));
        keyPairRadio.setText(resources.getString("keyPair"));
        okButton.setText(resources.getString("ok"));
        cancelButton.setText(resources.getString("cancel"));
        UITools.makeSameWidth(okButton, cancelButton);
        UITools.group(certificateRadio, publicKeyRadio, keyPairRadio);

        JPanel options = new JPanel(new MigLayout("", "[grow]", ""));
        options.add(certificateRadio, "wrap");
        options.add(publicKeyRadio, "wrap");
        options.add(keyPairRadio);
        options.setBorder(UITools.createDataBorder());
        OkCancelLayout.layOut(dialog, options, okButton, cancelButton, UITools.createRecommendedBorder(), DIALOG_SIZE);

        // The window-closing, OK and Cancel listeners each hold this dialog and are attached only
        // after the layout is built.
        dialog.addWindowListener(new EditKeyPairCloseListener(this));
        okButton.addActionListener(new EditKeyPairOkListener(this));
        cancelButton.addActionListener(new EditKeyPairCancelListener(this));
    }
}
