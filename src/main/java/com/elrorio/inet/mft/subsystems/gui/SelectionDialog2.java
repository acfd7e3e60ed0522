/*
 * Shows a modal dialog with a message, a list of five fixed items that can be selected, and OK and
 * Cancel buttons. Callers set which items are enabled or selected, then call show with a
 * TabSelectionListener; because the dialog is modal, show does not return until the dialog is
 * hidden or disposed. The OK and Cancel buttons reach confirm and cancel through small listener
 * classes, which only report to the TabSelectionListener; neither closes the dialog, which stays
 * up until close disposes it.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.SelectableList;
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
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog2 {

    /**
     * The elements the list is built from in the constructor; there are five and they are fixed
     * when the class loads.
     */
    private static final String[] items = new String[]{
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars(""))};
    /**
     * Applied in configureDialog; the dialog is given this fixed size instead of being packed to
     * its content.
     */
    private static final Dimension dialogSize = new Dimension(400, 300);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    final SelectableList<String> list;
    private final JButton okButton;
    private final JButton cancelButton;

    private TabSelectionListener listener;

    /**
     * The dialog is created hidden from owner through UITools; nothing appears until show is
     * called.
     */
    public SelectionDialog2(Component owner) {
        resources = new Resources(strings[14]);
        dialog = UITools.createDialog(owner);
        messageLabel = new JLabel();
        list = new SelectableList<String>(items, false);
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    /**
     * The listener is stored before setVisible because the modal dialog blocks here, and confirm
     * and cancel run during that block and need it. Each call replaces the previous listener, and
     * the dialog is centred on its parent every time it is shown.
     */
    public void show(TabSelectionListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing ends the modal wait, so the show call that opened the dialog returns.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setEnabledItems(String... items) {
        list.setEnabledElements(items);
    }

    public String[] getSelectedItems() {
        return list.getSelectedElements();
    }

    /**
     * A null argument becomes an empty array before it reaches the list.
     */
    public void setSelectedItems(String... items) {
        list.setSelectedElements(items != null ? items : new String[0]);
    }

    /**
     * An index of -1 is ignored; any other index is passed to the list's toggleSelection.
     */
    protected void toggleItem(int index) {
        if (index == -1) return;
        list.toggleSelection(index);
    }

    /**
     * Only reports to the listener through onTabAdded; the dialog stays open until close is
     * called.
     */
    protected void confirm() {
        listener.onTabAdded(this);
    }

    /**
     * Reports through onTabRemoved rather than a separate cancel callback, and likewise leaves the
     * dialog open.
     */
    protected void cancel() {
        listener.onTabRemoved(this);
    }

    /**
     * configureDialog must install the content pane before bindListeners, which registers the
     * Enter and Escape strokes on that pane.
     */
    private void initialize() {
        configureDialog();
        bindListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContent());
        // The window's close button does not close the dialog by itself; the WindowCloseListener
        // added in bindListeners receives the window events instead.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Being modal is what makes show block its caller until the dialog is hidden or disposed.
        dialog.setModal(true);
        dialog.setSize(dialogSize);

    }

    private void bindListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));
        list.asJList().addMouseListener(new ListMouseListener2(this));
        list.asJList().addKeyListener(new SelectionDialog2ElementKeyAdapter(this));
        okButton.addActionListener(new ConfirmActionListener(this));
        cancelButton.addActionListener(new CancelActionListener2(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[3], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[4], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[11]));
        messageLabel.setText(resources.getString(strings[10]));
        okButton.setText(resources.getString(strings[8]));
        okButton.setMnemonic(resources.getChar(strings[13]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[12]));
        // OK and Cancel are given one common width.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContent() {
        // The message, list and button panels go into a border layout with no gaps between them.
        JPanel panel = new JPanel(new BorderLayout(0 ,0));

        panel.add(createMessagePanel(), strings[6]);
        panel.add(createListPanel(), strings[7]);
        panel.add(createButtonPanel(), strings[5]);

        return panel;
    }

    private JPanel createMessagePanel() {
        // Left-aligned with 12-pixel gaps on a white background, edged with a ButtomEtchedBorder.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[16], strings[17]));

        // The list sits in a scroll pane so it can scroll within the dialog's fixed size.
        panel.add(new JScrollPane(list.asJList()), strings[15]);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        // Uses the same layout constraint as the list panel; only OK is added with a constraint of
        // its own, and Cancel follows it.
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[1], ""));

        panel.add(okButton, strings[2]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }
    private static final String[] strings = {
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars("")),
            decodeString(encodeXorChars(""))};
    private static char[] encodeXorChars(String str) {
        char[] ch = str.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 0x3);
        }
        return ch;
    }

    // Reverses the XOR obfuscation of a string constant using a repeating 5-value key.
    private static String decodeString(char[] ch) {
        int len = ch.length;
        for (int i = 0; i < len; i++) {
            ch[i] = (char) (ch[i] ^ getXorChar(i));
        }
        return new String(ch).intern();
    }

    private static int getXorChar(int i) {
        return new int[]{102, 58, 117, 33, 3}[i % 5];
    }

}
