/*
 * Shows a dialog with three grouped radio choices for a key provider (the user key, a server key
 * picked from the keystore's public PGP aliases, or a key file with its password) and reports the
 * outcome to a KeyProviderListener. show fills the controls from the current provider and makes
 * the dialog visible; OK, Cancel and closing the window reach confirm or cancel through the three
 * small listener classes wired in initialize. Both dispose the dialog before calling the listener:
 * confirm with a provider built from the controls, cancel with none. The same instance can be
 * shown again, since show refills every control first.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.OkCancelLayout;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Chooses the key with which the files of a virtual folder are PGP encrypted: the account's own
 * key, a key of the server's keystore, or a key file with its password.
 */
public class KeyProviderSelector {

    /**
     * Fixed size handed to OkCancelLayout.layOut: 450 wide and 250 high.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(450, 250);

    private final Resources resources;
    private final JDialog dialog;
    private final JRadioButton userKeyRadio;
    private final JRadioButton serverKeyRadio;
    private final JComboBox serverKeyCombo;
    private final JRadioButton fileKeyRadio;
    private final JLabel fileLabel;
    private final JTextField fileField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * The only field that changes after construction; each show replaces it, and confirm or cancel
     * calls it.
     */
    private KeyProviderListener listener;

    /**
     * Same as calling the constructor; construction never calls setVisible, so nothing appears
     * until show.
     */
    public static KeyProviderSelector create(Component parent) {
        return new KeyProviderSelector(parent);
    }

    public KeyProviderSelector(Component parent) {
        resources = new Resources(KeyProviderSelector.class.getName());
        // Controls are only created here; initialize labels, lays out and wires them, so it has to
        // run after every field is assigned.
        dialog = UITools.createDialog(parent);
        userKeyRadio = new JRadioButton();
        serverKeyRadio = new JRadioButton();
        serverKeyCombo = new JComboBox();
        fileKeyRadio = new JRadioButton();
        fileLabel = new JLabel();
        fileField = new JTextField(25);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(25);
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /** Shows the dialog with the given key provider chosen; the keystore's PGP keys are the server keys. */
    public void show(KeyProviderListener listener, DomainContext context, KeyProvider keyProvider) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(context);
        // The alias list is rebuilt on every show, so it reflects the keystore as it is at that
        // moment.
        serverKeyCombo.removeAllItems();
        for (String alias : context.getKeys().getPgpKeysSafe().getPublicAliases()) {
            serverKeyCombo.addItem(alias);
        }
        // Cleared first so a key file and password from an earlier show do not linger when the
        // current provider is not file based.
        fileField.setText("");
        passwordField.setText("");
        if (keyProvider instanceof ServerKeyProvider) {
            serverKeyRadio.setSelected(true);
            // Adding the aliases already selected the first one; an alias that is not in the list
            // leaves that selection, as an uneditable JComboBox does.
            serverKeyCombo.setSelectedItem(((ServerKeyProvider) keyProvider).getKeyAlias());
        } else if (keyProvider instanceof FileKeyProvider) {
            fileKeyRadio.setSelected(true);
            fileField.setText(((FileKeyProvider) keyProvider).getFile());
            passwordField.setText(((FileKeyProvider) keyProvider).getFilePassword());
        } else {
            // Any other provider, null included, selects the user key, since instanceof is false
            // for null.
            userKeyRadio.setSelected(true);
        }
        // Re-centred on the parent at every show.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /** The key provider the dialog shows as chosen. */
    private KeyProvider getKeyProvider() {
        // Radios are checked in a fixed order; if none is selected the result is the same user-key
        // provider as for the user radio.
        if (serverKeyRadio.isSelected()) {
            // With an empty alias list the selected item is null, so the provider gets a null
            // alias.
            return new ServerKeyProvider((String) serverKeyCombo.getSelectedItem());
        }
        if (fileKeyRadio.isSelected()) {
            // The password characters are copied into a new String for FileKeyProvider.
            return new FileKeyProvider(fileField.getText(), new String(passwordField.getPassword()));
        }
        return new PgpFileKeyProvider();
    }

    protected void confirm() {
        // The dialog is disposed before the listener is called; getKeyProvider still reads the
        // controls, whose state dispose leaves in place.
        dialog.dispose();
        listener.onKeyProviderChanged(this, getKeyProvider());
    }

    /**
     * Reached from both the Cancel button and the window's close, so the listener gets
     * onKeyProviderClosed in either case.
     */
    protected void cancel() {
        dialog.dispose();
        listener.onKeyProviderClosed(this);
    }

    private void initialize() {
        dialog.setTitle(resources.getString("title"));
        userKeyRadio.setText(resources.getString("userKey"));
        serverKeyRadio.setText(resources.getString("serverKey"));
        fileKeyRadio.setText(resources.getString("fileKey"));
        fileLabel.setText(resources.getString("file"));
        passwordLabel.setText(resources.getString("password"));
        okButton.setText(resources.getString("ok"));
        cancelButton.setText(resources.getString("cancel"));
        // OK and Cancel get one width, and the three radios are grouped as one choice.
        UITools.makeSameWidth(okButton, cancelButton);
        UITools.group(userKeyRadio, serverKeyRadio, fileKeyRadio);

        // Two columns: the first sized to its content, the second growing to fill; "span, wrap"
        // gives a radio a whole row, and "gapleft 20" indents the file and password labels under
        // the file radio.
        JPanel fields = new JPanel(new MigLayout("", "[][grow,fill]", ""));
        fields.add(userKeyRadio, "span, wrap");
        fields.add(serverKeyRadio);
        fields.add(serverKeyCombo, "wrap");
        fields.add(fileKeyRadio, "span, wrap");
        fields.add(fileLabel, "gapleft 20");
        fields.add(fileField, "wrap");
        fields.add(passwordLabel, "gapleft 20");
        fields.add(passwordField, "wrap");
        fields.setBorder(UITools.createDataBorder());
        OkCancelLayout.layOut(dialog, fields, okButton, cancelButton, UITools.createRecommendedBorder(), DIALOG_SIZE);

        // Closing the window counts as Cancel; the two buttons lead to confirm and cancel.
        dialog.addWindowListener(new KeyProviderCloseListener(this));
        okButton.addActionListener(new KeyProviderOkListener(this));
        cancelButton.addActionListener(new KeyProviderCancelListener(this));
    }
}
