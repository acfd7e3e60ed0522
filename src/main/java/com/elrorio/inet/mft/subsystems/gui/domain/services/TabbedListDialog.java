/*
 * Presents a modal dialog with four tabs, each holding a StringListPanel, plus OK and cancel
 * buttons. Callers fill each tab through the set...Items and set...Values methods, then call show,
 * and read each panel back with the get...Items methods. onOk and onCancel pass this dialog to the
 * DialogListener given to show. The buttons and the window close are wired to listener classes in
 * bindListeners, and Enter and Escape are bound to the button actions. Texts and layout
 * constraints come from a Resources lookup and a string table decoded at class load.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class TabbedListDialog {
    private static final Dimension size = new java.awt.Dimension(500, 400);

    /**
     * Instance initializers run after static initialization, so encodedStrings is already decoded
     * here although it is declared below.
     */
    private final Resources resources = new Resources(TabbedListDialog.encodedStrings[18]);

    private final JDialog dialog;

    private final JLabel messageLabel;
    private final JTabbedPane tabs;
    private final StringListPanel firstPanel;
    private final StringListPanel secondPanel;
    private final StringListPanel thirdPanel;
    private final StringListPanel fourthPanel;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Null until show is called; onOk and onCancel dereference it.
     */
    private DialogListener listener;

    /**
     * Entries serve as resource keys, BorderLayout and MigLayout constraints and stroke names.
     */
    private final static String[] encodedStrings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), };

    public TabbedListDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        tabs = new JTabbedPane();
        firstPanel = new StringListPanel();
        secondPanel = new StringListPanel();
        thirdPanel = new StringListPanel();
        fourthPanel = new StringListPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    /**
     * The listener is stored before setVisible, because on a modal dialog setVisible(true) blocks
     * until the dialog is hidden or disposed.
     */
    public void show(DialogListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing ends the modal wait begun in show.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Every tab has the same trio: set...Items calls the panel's setItems, set...Values calls its
     * setValues, and get...Items returns its getValues.
     */
    public void setFirstItems(String[] items) {
        firstPanel.setItems(items);
    }

    public String[] getFirstItems() {
        return firstPanel.getValues();
    }

    public void setFirstValues(String[] items){
        firstPanel.setValues(items);
    }

    public void setSecondItems(String[] items) {
        secondPanel.setItems(items);
    }

    public void setSecondValues(String[] items){
        secondPanel.setValues(items);
    }

    public String[] getSecondItems() {
        return secondPanel.getValues();
    }

    public void setThirdItems(String[] items) {
        thirdPanel.setItems(items);
    }

    public String[] getThirdItems() {
        return thirdPanel.getValues();
    }

    public void setThirdValues(String[] items){
        thirdPanel.setValues(items);
    }

    public void setFourthItems(String[] items) {
        fourthPanel.setItems(items);
    }

    public String[] getFourthItems() {
        return fourthPanel.getValues();
    }

    public void setFourthValues(String[] items){
        fourthPanel.setValues(items);
    }

    /**
     * Both handlers rely on show having run, since listener is null before then.
     */
    protected void onOk() {
        listener.okPressed(this);
    }

    protected void onCancel() {
        listener.cancelPressed(this);
    }

    /**
     * configureDialog must run before applyTexts, because setTitleAt on tabs 0 to 3 throws
     * IndexOutOfBoundsException unless buildTabsPanel has already added the four tabs.
     */
    private void initialize() {
        configureDialog();
        bindListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // A close through the window frame does nothing on its own; the DialogWindowCloseListener
        // added in bindListeners receives it.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogWindowCloseListener(this));
        okButton.addActionListener(new ParentDialogActionListener(this));
        cancelButton.addActionListener(new CloseActionListener(this));

        // Enter and Escape on the content pane trigger the OK and cancel button actions.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[17], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[16], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(encodedStrings[7]));
        messageLabel.setText(resources.getString(encodedStrings[8]));
        // Titles are filled in here because buildTabsPanel adds the tabs with empty titles.
        tabs.setTitleAt(0, resources.getString(encodedStrings[11]));
        tabs.setTitleAt(1, resources.getString(encodedStrings[9]));
        tabs.setTitleAt(2, resources.getString(encodedStrings[13]));
        tabs.setTitleAt(3, resources.getString(encodedStrings[6]));

        okButton.setText(resources.getString(encodedStrings[5]));
        okButton.setMnemonic(resources.getChar(encodedStrings[4]));

        cancelButton.setText(resources.getString(encodedStrings[10]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[12]));

        // Gives both buttons the same width.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), encodedStrings[14]);
        panel.add(buildTabsPanel(), encodedStrings[0]);
        panel.add(buildButtonPanel(), encodedStrings[15]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildTabsPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // The order of addition fixes the indexes used in applyTexts: the first panel is tab 0 and
        // the fourth is tab 3.
        tabs.addTab("", firstPanel.getComponent());
        tabs.addTab("", secondPanel.getComponent());
        tabs.addTab("", thirdPanel.getComponent());
        tabs.addTab("", fourthPanel.getComponent());
        panel.add(tabs, encodedStrings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        // Column and layout constraints come from the decoded table; the row constraint is empty.
        JPanel panel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[1], ""));
        panel.add(okButton, encodedStrings[3]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Only arrays shorter than two chars get their first char flipped; longer ones pass through
     * unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, so chars 1 and 6 share
     * a key, and returns the interned string.
     */
    private static String xorDecode(char[] strChars) {
        for (int i = 0, len = strChars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 9;
                    break;
            }
            strChars[i] = (char) (strChars[i] ^ key);
        }
        return new String(strChars).intern();
    }

}
