package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog that edits one of the allowed top-level domains of the email service.
 */
public class ListItemEditor {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 150);

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel label;
    private final JTextField field;
    private final JButton okButton;
    private final JButton cancelButton;
    private ListItemListener listener;

    public ListItemEditor(Component parent, ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(ListItemEditor.class.getName());
        dialog = UITools.createDialog(parent);
        label = new JLabel();
        field = new JTextField(30);
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void show(ListItemListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getValue() {
        return field.getText();
    }

    public void setValue(String value) {
        field.setText(value);
    }

    protected void fireOk() {
        listener.applyEdit(this);
    }

    protected void fireCancel() {
        listener.resetEdit(this);
    }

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
        JPanel buttons = new JPanel(new MigLayout("insets 0", "[grow][][]", ""));
        buttons.add(okButton, "skip");
        buttons.add(cancelButton);
        buttons.setBorder(UITools.createRecommendedBorder());
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(fields, BorderLayout.CENTER);
        contentPane.add(buttons, BorderLayout.SOUTH);

        dialog.setContentPane(contentPane);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);

        dialog.addWindowListener(new ServiceWindowCloseAdapter(this));
        okButton.addActionListener(new ListItemOkListener(this));
        cancelButton.addActionListener(new ListItemCancelListener(this));
        clipboardController.bind(field);
    }
}
