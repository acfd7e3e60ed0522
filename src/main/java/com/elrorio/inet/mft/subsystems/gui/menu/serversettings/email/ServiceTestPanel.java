/*
 * Single-field dialog for the recipient of a test message. show stores the listener and opens the
 * dialog. OK calls runServiceTest and Cancel calls stopServiceTest, each with this panel, whose
 * getRecipient reads the field and clearRecipient empties it.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

/**
 * The dialog that asks for the recipient of a test message of the email service.
 */
public class ServiceTestPanel extends SingleFieldDialog {

    private ServiceTestListener listener;

    public ServiceTestPanel(Component parent, ClipboardMenuController clipboardController) {
        super(parent, clipboardController, ServiceTestPanel.class.getName());
        dialog.addWindowListener(new PanelWindowCloseAdapter(this));
        okButton.addActionListener(new ServiceTestOkListener(this));
        cancelButton.addActionListener(new ServiceTestCancelListener(this));
    }

    public void show(ServiceTestListener listener) {
        Parameters.assertNotNull(listener);
        // Stored before open, so the buttons find a listener as soon as the dialog shows.
        this.listener = listener;
        open();
    }

    public String getRecipient() {
        return field.getText();
    }

    public void clearRecipient() {
        field.setText("");
    }

    protected void fireOk() {
        listener.runServiceTest(this);
    }

    protected void fireCancel() {
        listener.stopServiceTest(this);
    }
}
