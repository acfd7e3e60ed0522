/*
 * Modal dialog that lets the user pick one string from a list and reports the outcome to a
 * ListPickerListener. The constructor creates every widget, then builds layout, texts and
 * listeners in a fixed order. setItems fills the list, and show stores the listener and blocks
 * until the dialog is hidden. Separate listener objects call back into notifySelection,
 * notifyConfirmation and notifyCancellation, which forward to the stored listener. Texts,
 * keystroke names and layout constraints are looked up through keys decoded into a static table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.Assert;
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ListPickerDialog {
    
    /**
     * Index 0 names the resource bundle; the other entries are resource keys, keystroke action
     * names and layout constraint strings used by the build methods.
     */
    private final static String[] messageKeys;
    /**
     * Fixed size, applied in configureDialog.
     */
    private final static Dimension dialogSize = new Dimension(300, 300);

    static {
        messageKeys = new String[] {
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel promptLabel;
    private final JList list;
    private final JButton selectButton;
    private final JButton confirmButton;
    private final JButton cancelButton;

    /**
     * Null until show is called, so the notify methods assume show came first.
     */
    private ListPickerListener listener;

    public ListPickerDialog(Component parent) {
        this.resources = new Resources(messageKeys[0]);
        this.dialog = UITools.createDialog(parent);
        this.promptLabel = new JLabel();
        this.list = new JList();
        this.selectButton = new JButton();
        this.confirmButton = new JButton();
        this.cancelButton = new JButton();
        buildUi();
    }

    public void show(ListPickerListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        // Centers the dialog over its parent on every show. setVisible blocks here because the
        // dialog is modal.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * dispose hides the modal dialog, which lets the pending show call return.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setItems(String... items) {
        // The model is given a reference to this dialog. Selecting index 0 of a non-empty list
        // means confirm works without a click; with no items nothing is selected and the notify
        // methods send nothing.
        list.setModel(new ItemListModel(this, items));
        if (items.length > 0) {
            list.setSelectedIndex(0);
        }
    }

    protected void notifySelection() {
        // With single selection at most one value is selected. A null value means nothing is
        // chosen, so no event is sent.
        Object item = list.getSelectedValue();
        if (item != null) {
            listener.onItemSelected(this, (String)item);
        }
    }

    protected void notifyConfirmation() {
        Object item = list.getSelectedValue();
        if (item != null) {
            listener.onItemConfirmed(this, (String)item);
        }
    }

    protected void notifyCancellation() {
        // Forwarded unconditionally, since cancelling needs no selection.
        listener.onPickerCancelled(this);
    }

    private void buildUi() {
        // configureDialog installs the content pane before registerListeners binds keystrokes to
        // it, so this order must stay.
        configureList();
        configureDialog();
        applyTexts();
        registerListeners();
    }

    private void configureList() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing from the window frame does nothing by itself; the window listener added in
        // registerListeners handles it instead.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(messageKeys[11]));
        promptLabel.setText(resources.getString(messageKeys[10]));
        selectButton.setText(resources.getString(messageKeys[9]));
        selectButton.setMnemonic(resources.getChar(messageKeys[8]));
        confirmButton.setText(resources.getString(messageKeys[7]));
        confirmButton.setMnemonic(resources.getChar(messageKeys[13]));
        cancelButton.setText(resources.getString(messageKeys[12]));
        cancelButton.setMnemonic(resources.getChar(messageKeys[6]));
        // Only the confirm and cancel buttons are given matching widths; the select button keeps
        // its own.
        UITools.makeSameWidth(confirmButton, cancelButton);
    }

    private void registerListeners() {
        dialog.addWindowListener(new ListPickerWindowListener(this));
        list.addMouseListener(new ListPickerMouseListener(this));
        selectButton.addActionListener(new TriggerNameEditor(this));
        confirmButton.addActionListener(new ListPickerConfirmAction(this));
        cancelButton.addActionListener(new ListPickerCancelAction(this));
        // Enter and Escape on the content pane are bound, under named action keys, to the actions
        // of the confirm and cancel buttons.
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, messageKeys[1],
                confirmButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, messageKeys[2],
                cancelButton.getAction());
    }

    private JComponent buildContentPane() {
        JPanel container = new JPanel(new BorderLayout(0, 0));
        // The three panels go into the border layout at positions named by decoded keys.
        container.add(buildTopPanel(), messageKeys[4]);
        container.add(buildListPanel(), messageKeys[5]);
        container.add(buildButtonPanel(), messageKeys[3]);
        return container;
    }

    private JPanel buildTopPanel() {
        // Left-aligned flow with 12-pixel gaps on a white background, above the list.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(promptLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(list), messageKeys[5]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        // The layout and column constraints for MigLayout and the per-button constraints come from
        // the key table; the cancel button gets default constraints.
        JPanel panel = new JPanel(new MigLayout(messageKeys[17], messageKeys[16], ""));
        panel.add(selectButton, messageKeys[15]);
        panel.add(confirmButton, messageKeys[14]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }
    
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        
        int length = chars.length;
        
        // Single character strings get their character flipped here
        if (length < 2) {
            // 62 = >
            chars[0] ^= (char)62;
        }
        
        return chars;
    }
    
    /**
     * Uses the same position-based XOR loop as the other decoders, with its own five values.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
          
        for (int i = 0; i < length; i++) {
            switch(i % 5) {
            case 0:
                chars[i] ^= 28;
                break;
            case 1:
                chars[i] ^= 'M';
                break;
            case 2:
                chars[i] ^= 1;
                break;
            case 3:
                chars[i] ^= 115;
                break;
            default:
                chars[i] ^= 62;
            }
        }
        
        return new String(chars).intern();
    }
}
