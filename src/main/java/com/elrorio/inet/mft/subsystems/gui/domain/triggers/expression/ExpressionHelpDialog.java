/*
 * Shows a fixed-size modal dialog with read-only help text and one OK button, with its texts and
 * content type taken from a resource bundle. The static initializer prepares the content type and
 * constant strings before any instance exists. Construction then builds the dialog, fills in texts
 * and attaches listeners. show records an ExpressionHelpListener and blocks while the modal dialog
 * is visible. The OK button reports back through notifyListener, and the dialog goes away only
 * when close is called.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.print.Printable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ExpressionHelpDialog {
    /**
     * Assigned in the static block and applied to the text pane before its text is set.
     */
    private static final String contentType;

    static {
        // Static initialization fills both contentType and messages before any constructor runs.
        // That lets the instance initializer for resources index messages safely.
        String[] arr = new String[11];
        contentType = decodeString(toChars(""));
        arr[0] = decodeString(toChars(""));
        arr[1] = decodeString(toChars(""));
        arr[2] = decodeString(toChars(""));
        arr[3] = decodeString(toChars(""));
        arr[4] = decodeString(toChars(""));
        arr[5] = decodeString(toChars(""));
        arr[6] = decodeString(toChars(""));
        arr[7] = decodeString(toChars(""));
        arr[8] = decodeString(toChars(""));
        arr[9] = decodeString(toChars(""));
        arr[10] = decodeString(toChars(""));
        messages = arr;
    }

    private static final String[] messages;

    /**
     * The dialog always opens at 600 by 400 pixels, regardless of its content.
     */
    private static final Dimension dialogSize = new Dimension(600, 400);

    private final Resources resources = new Resources(messages[10]);

    private final JDialog dialog;
    private final JTextPane textPane;
    private final JButton okButton;
    /**
     * Stays null until show is called, so notifyListener must not run before show.
     */
    private ExpressionHelpListener listener;

    public ExpressionHelpDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        textPane = new JTextPane();
        okButton = new JButton();

        initialize();
    }

    /**
     * The listener is stored before setVisible, because on a modal dialog setVisible blocks until
     * the dialog is hidden. Callbacks fired while it is open need the listener already in place.
     */
    public void show(ExpressionHelpListener callback) {
        Parameters.assertNotNull(callback);

        listener = callback;
        // Centers the dialog over the parent it was created with.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing is the only way this dialog is dismissed, because the default close operation does
     * nothing.
     */
    public void close() {
        dialog.dispose();
    }

    public Printable getPrintable() {
        return new PrintableComponent(textPane);
    }

    /**
     * Throws a NullPointerException if show has never supplied a listener.
     */
    protected void notifyListener() {
        listener.onHelpClosed(this);
    }

    protected void onOkPressed() {
        notifyListener();
    }



    private void initialize() {
        configureDialog();
        applyTexts();
        registerListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Clicking the window's close button does nothing by itself, so closing is left to the
        // registered window listener and to close.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private Container createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createTextPanel(), messages[4]);
        panel.add(createButtonPanel(), messages[5]);

        return panel;
    }

    private Component createTextPanel() {
        JPanel panel;
        panel = new JPanel(new BorderLayout(0, 0));
        // Read-only, so the help text can be scrolled and selected but not altered.
        textPane.setEditable(false);
        panel.add(new JScrollPane(textPane), messages[4]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(messages[6], messages[8], "")); //$NON-NLS-1$
        panel.add(okButton, messages[7]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void registerListeners() {
        dialog.addWindowListener(new ExpressionHelpWindowListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        setupKeyStroke();
    }

    private void setupKeyStroke() {
        // Binds the Escape key on the content pane to the OK button's Action, under the given
        // input-map key.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, messages[9], okButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(messages[0]));
        // The content type must be set before setText. Changing it replaces the document, which
        // would discard text set earlier.
        textPane.setContentType(contentType);
        textPane.setText(resources.getString(messages[3]));
        okButton.setText(resources.getString(messages[1]));
        // The mnemonic character comes from the bundle too, so it can match the localized button
        // label.
        okButton.setMnemonic(resources.getChar(messages[2]));
    }

    private static char[] toChars(String msg) {
        char[] arr = msg.toCharArray();
        if (arr.length < 2)
            arr[0] ^= 40;
        return arr;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] toDecrypt) {
        // Rewrites the array in place with a key chosen by index modulo five, and interns the
        // result.
        for (int i = 0; i < toDecrypt.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 40;
                    break;
            }
            toDecrypt[i] = (char) (toDecrypt[i] ^ key);
        }
        return new String(toDecrypt).intern();
    }
}
