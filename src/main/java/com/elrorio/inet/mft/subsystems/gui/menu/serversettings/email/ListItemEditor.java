/*
 * Single-field dialog for one list value. show stores the listener and opens the dialog, while
 * setValue and getValue move text in and out of the field. OK reaches the listener as applyEdit
 * and Cancel as resetEdit, each with this editor.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

/**
 * The dialog that edits one of the allowed top-level domains of the email service.
 */
public class ListItemEditor extends SingleFieldDialog {

    private ListItemListener listener;

    public ListItemEditor(Component parent, ClipboardMenuController clipboardController) {
        super(parent, clipboardController, ListItemEditor.class.getName());
        dialog.addWindowListener(new ServiceWindowCloseAdapter(this));
        okButton.addActionListener(new ListItemOkListener(this));
        cancelButton.addActionListener(new ListItemCancelListener(this));
    }

    public void show(ListItemListener listener) {
        Parameters.assertNotNull(listener);
        // Stored before open, so the buttons find a listener as soon as the dialog shows.
        this.listener = listener;
        open();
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
}
