/*
 * Builds a dialog that holds a tabbed pane above the OK and Cancel buttons. Callers add tabs with
 * addView, then call show with a KeyManagerActionHandler. onOwnerAction passes the frame to the
 * handler's onSubmit, while onActionPerformed and onClose both pass it to onCancel. The listeners
 * attached in initialize call these three methods. The handler decides when to call close, which
 * disposes the dialog. show must come before any button press, because the callbacks use the
 * handler it stores.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.NamedPanel;
import com.elrorio.inet.mft.subsystems.gui.OkCancelLayout;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The key manager window: a tab for each kind of key of the server (key pairs, trusted
 * certificates and public keys, client certificates and public keys, PGP keys, and the printable
 * list of all), and OK and Cancel.
 */
public class KeyManagerFrame {

    /**
     * Size passed to OkCancelLayout.layOut for the dialog: 800 wide and 600 high.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(800, 600);

    private final Resources resources;
    private final JDialog dialog;
    private final JTabbedPane tabbedPane;
    private final JButton okButton;
    private final JButton cancelButton;
    private KeyManagerActionHandler handler;

    public KeyManagerFrame(Component parent) {
        resources = new Resources(KeyManagerFrame.class.getName());
        dialog = UITools.createDialog(parent);
        tabbedPane = new JTabbedPane();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    /**
     * Appends a tab titled by the view, so tabs appear in the order views are added.
     */
    public void addView(NamedPanel view) {
        tabbedPane.addTab(view.getTitle(), view.getComponent());
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The handler is stored before the dialog becomes visible, because the button and close
     * callbacks call it.
     */
    public void show(KeyManagerActionHandler handler) {
        Parameters.assertNotNull(handler);
        this.handler = handler;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposes the dialog; the tabs that were added stay in the tabbed pane.
     */
    public void close() {
        dialog.dispose();
    }

    /** The OK button. */
    protected void onOwnerAction() {
        handler.onSubmit(this);
    }

    /** The Cancel button. */
    protected void onActionPerformed() {
        handler.onCancel(this);
    }

    /** The window's close box. */
    protected void onClose() {
        handler.onCancel(this);
    }

    private void initialize() {
        dialog.setTitle(resources.getString("title"));
        okButton.setText(resources.getString("ok"));
        cancelButton.setText(resources.getString("cancel"));
        UITools.makeSameWidth(okButton, cancelButton);

        JPanel tabs = new JPanel(new BorderLayout(0, 0));
        tabs.add(tabbedPane, BorderLayout.CENTER);
        tabs.setBorder(UITools.createRecommendedBorder());
        // Here the tab panel carries the recommended border and the button row the buttons border.
        OkCancelLayout.layOut(dialog, tabs, okButton, cancelButton, UITools.createButtonsBorder(), DIALOG_SIZE);

        // Each listener gets this frame so it can call back the protected methods above.
        dialog.addWindowListener(new ManagerWindowListener(this));
        okButton.addActionListener(new OwnerActionListener(this));
        cancelButton.addActionListener(new ButtonActionHandler(this));
    }
}
