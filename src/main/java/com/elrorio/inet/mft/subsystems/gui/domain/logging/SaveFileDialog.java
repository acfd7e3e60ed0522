/*
 * Wraps a modal JDialog that asks for a file path, with a white message strip, a path field with a
 * Browse button, and OK and Cancel buttons. Button clicks, window events through
 * SaveFileDialogWindowListener, and Enter and Escape strokes are all passed to the
 * SaveDialogListener given to show. That listener decides when close runs. Texts and layout
 * constraints come from Resources and the decoded key table. Because the dialog is modal, show
 * blocks its caller until close disposes the window.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SaveFileDialog {

    /**
     * Fixed 400 by 200 size applied in configureDialog.
     */
    private static final Dimension dialogSize = new Dimension(400, 200);

    private final ClipboardMenuController clipboardController;

    private final Resources resources;

    private final JDialog dialog;

    /* messagePanel */
    private final JLabel messageLabel;

    /* pathPanel */
    private final JLabel promptLabel;
    
    private final JTextField pathField;
    
    private final JButton browseButton;

    /* buttonPanel */
    private final JButton okButton;
    
    private final JButton cancelButton;

    /* events */
    private SaveDialogListener listener;

    /**
     * Keys decoded once at class load. By use, index 2 names the bundle, 0 and 1 are key-stroke
     * names, 12 to 21 are layout strings, and 3 to 11 are text keys.
     */
    private static final String[] encodedStrings = {/* 0 */
            xorDecode(toXorChars("")),
            /* 1 */
            xorDecode(toXorChars("")),
            /* 2 */
            xorDecode(toXorChars("")),
            /* 3 */
            xorDecode(toXorChars("")),
            /* 4 */
            xorDecode(toXorChars("")),
            /* 5 */
            xorDecode(toXorChars("")),
            /* 6 */
            xorDecode(toXorChars("")),
            /* 7 */
            xorDecode(toXorChars("")),
            /* 8 */
            xorDecode(toXorChars("")),
            /* 9 */
            xorDecode(toXorChars("")),
            /* 10 */
            xorDecode(toXorChars("")),
            /* 11 */
            xorDecode(toXorChars("")),
            /* 12 */
            xorDecode(toXorChars("")),
            /* 13 */
            xorDecode(toXorChars("")),
            /* 14 */
            xorDecode(toXorChars("")),
            /* 15 */
            xorDecode(toXorChars("")),
            /* 16 */
            xorDecode(toXorChars("")),
            /* 17 */
            xorDecode(toXorChars("")),
            /* 18 */
            xorDecode(toXorChars("")),
            /* 19 */
            xorDecode(toXorChars("")),
            /* 20 */
            xorDecode(toXorChars("")),
            /* 21 */
            xorDecode(toXorChars(""))
    };

    public SaveFileDialog(Component owner, ClipboardMenuController clipboardController) {
        // Checked first, since attachListeners binds the path field through it during init.
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        // Created before init, because applyTexts reads it.
        resources = new Resources(encodedStrings[2]);
        dialog = UITools.createDialog(owner);

        messageLabel = new JLabel();
        promptLabel = new JLabel();
        pathField = new JTextField();
        browseButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        init();
    }

    /**
     * The listener is stored before setVisible, because that call blocks on the modal dialog and
     * every event arrives during it.
     */
    public void show(SaveDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        // Placed relative to the dialog's parent each time it is shown.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public void clearPath() {
        pathField.setText("");
    }

    /**
     * Before the first show, listener is null, so this needs show to have run.
     */
    protected void fireBrowse() {
        listener.onBrowse(this);
    }

    protected void fireOk() {
        listener.onOk(this);
    }

    protected void fireCancel() {
        listener.onCancel(this);
    }

    private void init() {
        configureDialog();
        attachListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // The window's close button does not dispose the dialog; the close event goes through the
        // window listener to the SaveDialogListener instead.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Modal, so show blocks until close.
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void attachListeners() {
        dialog.addWindowListener(new SaveFileDialogWindowListener(this));
        browseButton.addActionListener(new SaveFileDialogBrowseListener(this));
        okButton.addActionListener(new SaveFileDialogOkListener(this));
        cancelButton.addActionListener(new SaveFileDialogCancelListener(this));

        // Enter and Escape on the content pane are bound, under names 1 and 0, to whatever
        // getAction returns for OK and Cancel.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[1], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[0], cancelButton.getAction());

        // Gives the path field its clipboard menu.
        clipboardController.bind(pathField);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(encodedStrings[9]));
        messageLabel.setText(resources.getString(encodedStrings[11]));
        promptLabel.setText(resources.getString(encodedStrings[10]));
        browseButton.setText(resources.getString(encodedStrings[8]));
        browseButton.setMnemonic(resources.getChar(encodedStrings[6]));
        okButton.setText(resources.getString(encodedStrings[4]));
        okButton.setMnemonic(resources.getChar(encodedStrings[5]));
        cancelButton.setText(resources.getString(encodedStrings[7]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[3]));
        // Runs after both button texts are set, so the widths match the final labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        // The message, path and button panels go into the BorderLayout under constraint strings
        // 21, 19 and 20.
        contentPanel.add(createMessagePanel(), encodedStrings[21]);
        contentPanel.add(createPathPanel(), encodedStrings[19]);
        contentPanel.add(createButtonPanel(), encodedStrings[20]);
        return contentPanel;
    }

    private JPanel createMessagePanel() {
        // The panel is white and left-aligned with 12-pixel gaps, and a bottom etched border
        // separates it from the path row.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createPathPanel() {
        // Uses MigLayout strings 14, 18 and 15, with constraint 17 for the path field and 16 for
        // Browse.
        JPanel panel = new JPanel(new MigLayout(encodedStrings[14], encodedStrings[18], encodedStrings[15]));
        panel.add(promptLabel);
        panel.add(pathField, encodedStrings[17]);
        panel.add(browseButton, encodedStrings[16]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Uses strings 14 and 13 with no row constraints; only OK gets constraint 12.
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[14], encodedStrings[13], ""));
        buttonPanel.add(okButton, encodedStrings[12]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    /**
     * For input shorter than two chars, XORs the first char with a fixed mask; longer input comes
     * back unchanged.
     */
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x0027;
        }
        return chars;
    }

    /**
     * XORs each char in place with keys[i % 5] and returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        char[] decoded = chars;
        int[] keys = {0x0077, 0x001E, 0x0073, 0x0044, 0x0027};
        for (int i = 0, k = decoded.length; i < k; i++) {
            decoded[i] ^= keys[i % keys.length];
        }
        return new String(decoded).intern();
    }
}
