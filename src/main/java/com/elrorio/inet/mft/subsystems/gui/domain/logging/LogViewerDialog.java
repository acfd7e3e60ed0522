/*
 * Builds a modal, fixed-size log window with a white header label, a scrolled read-only text pane
 * and copy, print and close buttons. Button presses and window events go through listener classes
 * to printContent, onCopy and onClose, which forward to the LogViewerListener given to show. So
 * show must be called before any button can be pressed. The window's close box does nothing by
 * itself, so closing depends on the window listener and on whatever the listener's onClear does.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

public class LogViewerDialog {

    /**
     * 720 by 590 pixels, applied once in configureDialog; it is not recalculated from the content.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(720, 590);
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JTextPane textPane;
    private final JButton copyButton;
    private final JButton printButton;
    private final JButton closeButton;
    private LogViewerListener listener;

    public LogViewerDialog(Component owner) {
        resources = new Resources(strings[16]);
        dialog = UITools.createDialog(owner);
        headerLabel = new JLabel();
        textPane = new JTextPane();
        copyButton = new JButton();
        printButton = new JButton();
        closeButton = new JButton();
        initComponents();
    }

    /**
     * The listener is stored before setVisible, because the dialog is modal and setVisible blocks
     * until dispose. Any button press during that time already needs the listener.
     */
    public void show(LogViewerListener logViewerListener) {
        Parameters.assertNotNull(logViewerListener);
        this.listener = logViewerListener;
        // Centers the dialog on its owner, or on the screen when there is none.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * dispose releases the native window, but the Swing components stay, so show can display the
     * dialog again.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setText(String value) {
        textPane.setText(value);
    }

    protected void printContent() {
        // The text pane is wrapped for printing; the listener decides how it is printed.
        listener.print(new PrintableComponent(textPane));
    }

    protected void onCopy() {
        // The copy button forwards to refreshLog; what happens next depends on the listener.
        listener.refreshLog(this);
    }

    protected void onClose() {
        listener.onClear(this);
    }

    /**
     * The text pane is configured before configureDialog builds the panels, and the texts are
     * applied after the listeners are attached.
     */
    private void initComponents() {
        initTextPane();
        configureDialog();
        addListeners();
        initLabelsAndButtons();
    }

    private void initTextPane() {
        configureTextPane();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        // With DO_NOTHING_ON_CLOSE, the close box only notifies the window listener added in
        // addListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        copyButton.addActionListener(new CopyActionListener(this));
        printButton.addActionListener(new PrintActionListener(this));
        closeButton.addActionListener(new CloseActionListener(this));
    }

    private void initLabelsAndButtons() {
        dialog.setTitle(resources.getString(strings[9]));
        headerLabel.setText(resources.getString(strings[14]));
        copyButton.setText(resources.getString(strings[10]));
        copyButton.setMnemonic(resources.getChar(strings[11]));
        printButton.setText(resources.getString(strings[13]));
        printButton.setMnemonic(resources.getChar(strings[12]));
        // Only copy and print are made the same width; close keeps its own size.
        UITools.makeSameWidth(copyButton, printButton);
        closeButton.setText(resources.getString(strings[7]));
        closeButton.setMnemonic(resources.getChar(strings[8]));
    }

    private void configureTextPane() {
        textPane.setContentType(strings[15]);
        textPane.setEditable(false);
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // Header, scrolled text and button row go into three BorderLayout regions named by
        // string-table constraints.
        panel.add(createHeaderPanel(), strings[1]);
        panel.add(createTextPanel(), strings[2]);
        panel.add(createButtonPanel(), strings[0]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned flow with 12-pixel gaps on a white background above an etched bottom
        // border.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createTextPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(textPane), strings[2]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Copy and print share one component constraint, and close has its own.
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[6], ""));
        panel.add(copyButton, strings[4]);
        panel.add(printButton, strings[4]);
        panel.add(closeButton, strings[3]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Resource keys, a content type and layout constraints are read from this table by index; it
     * is built once, when the class loads.
     */
    private static final String[] strings = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };
    /**
     * Only arrays of fewer than two chars are altered, by an XOR on the first char; longer arrays
     * pass through unchanged.
     */
    private static char[] encodeChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) { int i = (chars[0]) ^ 10; chars[0] = (char)i; }
        return chars;
    }

    /**
     * Each char is XORed with one of five keys chosen by its index mod 5, and the result is
     * interned.
     */
    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) cs[i] ^= (i % 5 == 0 ? 63 : (i % 5 == 1 ? 26 : (i % 5 == 2 ? 43 : (i % 5 == 3 ? 55 : 10))));
        return new String(cs).intern();
    }
}
