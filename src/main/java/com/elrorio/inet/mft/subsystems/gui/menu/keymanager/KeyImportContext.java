/*
 * Builds a dialog once, with an alias field, a file field with Browse, and OK and Cancel buttons,
 * and registers both text fields with the clipboard controller. The buttons only report to the
 * KeyOperationListener given to show: Browse reports onAdded, OK reports onUpdated and Cancel
 * reports onDeleted. Nothing here validates input, opens a file chooser or closes the dialog.
 * Those steps fall to the listener, which uses getAlias, getKeySource, setKeySource, clearFields
 * and close. The listener field is replaced on every show.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.OkCancelLayout;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog that imports a certificate or a public key from a file under a new alias.
 */
public class KeyImportContext {

    /**
     * Handed to OkCancelLayout.layOut together with the field panel and both buttons.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(450, 180);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel aliasLabel;
    private final JTextField aliasField;
    private final JLabel fileLabel;
    private final JTextField fileField;
    private final JButton browseButton;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Set by show; every button handler passes its event on to whichever listener was stored last.
     */
    private KeyOperationListener listener;

    public KeyImportContext(Component parent, ClipboardMenuController clipboardController) {
        // Checked and stored before initialize runs, because initialize registers both text fields
        // with it.
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(KeyImportContext.class.getName());
        dialog = UITools.createDialog(parent);
        aliasLabel = new JLabel();
        // Twenty-five columns sets the preferred width; the grow,fill column may stretch the field
        // beyond it.
        aliasField = new JTextField(25);
        fileLabel = new JLabel();
        fileField = new JTextField(25);
        browseButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(KeyOperationListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Centres over the parent again on every show, since the parent may have moved.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // Disposes the dialog but leaves both fields' text in place. A later show therefore shows
        // the previous entries unless clearFields runs first.
        dialog.dispose();
    }

    public void clearFields() {
        aliasField.setText("");
        fileField.setText("");
    }

    public String getAlias() {
        // Returns the raw text, untrimmed and possibly empty; no checking happens here.
        return aliasField.getText();
    }

    public String getKeySource() {
        return fileField.getText();
    }

    public void setKeySource(String path) {
        // Overwrites whatever the user typed in the file field.
        fileField.setText(path);
    }

    /** The browse button. */
    protected void handleAction() {
        // Browse opens nothing itself; what it does is up to the listener's onAdded.
        listener.onAdded(this);
    }

    protected void onOk() {
        listener.onUpdated(this);
    }

    /** The cancel button and the window's close box. */
    protected void onClose() {
        listener.onDeleted(this);
    }

    private void initialize() {
        dialog.setTitle(resources.getString("title"));
        aliasLabel.setText(resources.getString("alias"));
        fileLabel.setText(resources.getString("file"));
        browseButton.setText(resources.getString("browse"));
        okButton.setText(resources.getString("ok"));
        cancelButton.setText(resources.getString("cancel"));
        UITools.makeSameWidth(okButton, cancelButton);

        // Three columns: label, a growing filled field, and a trailing cell. The alias row wraps
        // after its field, so Browse appears only on the file row.
        JPanel fields = new JPanel(new MigLayout("", "[][grow,fill][]", ""));
        fields.add(aliasLabel);
        fields.add(aliasField, "wrap");
        fields.add(fileLabel);
        fields.add(fileField);
        fields.add(browseButton);
        fields.setBorder(UITools.createDataBorder());
        OkCancelLayout.layOut(dialog, fields, okButton, cancelButton, UITools.createRecommendedBorder(), DIALOG_SIZE);

        // Routes the close box and all three buttons back to this context's protected methods.
        dialog.addWindowListener(new WindowCloseAdapter(this));
        browseButton.addActionListener(new KeyImportContextActionListener(this));
        okButton.addActionListener(new KeyImportOkListener(this));
        cancelButton.addActionListener(new KeyImportCancelListener(this));
        clipboardController.bind(aliasField);
        clipboardController.bind(fileField);
    }
}
