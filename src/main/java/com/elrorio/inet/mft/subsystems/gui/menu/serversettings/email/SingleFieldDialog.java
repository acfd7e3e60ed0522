package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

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
 * A dialog of the email service that asks for one value: a labelled text field, OK and Cancel. The subclass joins its
 * buttons and window to its listener.
 */
public abstract class SingleFieldDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 150);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    protected final JDialog dialog;
    private final JLabel label;
    protected final JTextField field;
    protected final JButton okButton;
    protected final JButton cancelButton;

    /**
     * @param resourcesName the name of the resource bundle with the texts (title, label, ok, cancel)
     */
    protected SingleFieldDialog(Component parent, ClipboardMenuController clipboardController, String resourcesName) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(resourcesName);
        dialog = UITools.createDialog(parent);
        label = new JLabel();
        field = new JTextField(30);
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    /**
     * Shows the dialog (modal) over its parent.
     */
    protected void open() {
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    protected abstract void fireOk();

    protected abstract void fireCancel();

    private void initialize() {
        dialog.setTitle(resources.getString("title"));
        label.setText(resources.getString("label"));
        okButton.setText(resources.getString("ok"));
        cancelButton.setText(resources.getString("cancel"));
        UITools.makeSameWidth(okButton, cancelButton);

        JPanel fields = new JPanel(new MigLayout("", "[][grow,fill]", ""));
        fields.add(label);
        fields.add(field);
        fields.setBorder(UITools.createDataBorder());
        OkCancelLayout.layOut(dialog, fields, okButton, cancelButton, UITools.createRecommendedBorder(), DIALOG_SIZE);
        clipboardController.bind(field);
    }
}
