/*
 * Builds a modal Swing dialog with a white header label, a scrollable SelectableList of strings
 * and a row of four buttons, all laid out once in the constructor. Callers load the list with
 * setItems, mark entries with setSelectedItems or setUnselectedItems, then call show(listener),
 * which stores the listener and blocks until the dialog is disposed. Button, mouse, key and window
 * listeners are created with a reference back to this object and call its protected hooks.
 * onOkPressed and onCancelPressed forward to the stored listener, so they rely on show having run
 * first. All label and mnemonic texts come from Resources, looked up by keys held in the static
 * strings table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class GroupSelectionDialog {

    /**
     * The dialog is given this fixed 400 by 400 pixel size in configureDialog instead of being
     * packed to fit its contents.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 400);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    /**
     * Unlike the other widgets this field is package-visible, so classes in the same package can
     * reach the list directly.
     */
    final SelectableList<String> itemList;
    private final JButton addButton;
    private final JButton addAllButton;
    private final JButton removeButton;
    private final JButton removeAllButton;

    /**
     * Assigned only in show, so it stays null until the dialog is first shown.
     */
    private GroupSelectionListener listener;

    /**
     * Every widget is created before initialize runs, because building the content pane and
     * registering listeners both need these fields to be non-null.
     */
    public GroupSelectionDialog(Component parent) {
        this.resources = new Resources(strings[12]);
        this.dialog = UITools.createDialog(parent);
        this.messageLabel = new JLabel();
        this.itemList = new SelectableList<>();
        this.addButton = new JButton();
        this.addAllButton = new JButton();
        this.removeButton = new JButton();
        this.removeAllButton = new JButton();
        initialize();
    }

    /**
     * The dialog is modal, so setVisible(true) does not return until the dialog is hidden or
     * disposed. The listener must therefore be stored before that call, because the hooks fire
     * while show is still blocked.
     */
    public void show(GroupSelectionListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The title is formatted from a resource pattern, with the group name passed as its argument.
     */
    public void setTitle(String groupName) {
        dialog.setTitle(resources.getString(strings[17], groupName));
    }


    /**
     * The list is copied into an array of exactly its size; an empty list leaves the selectable
     * list with no elements.
     */
    public void setItems(List<String> items) {
        itemList.setElements(false, items.toArray(new String[items.size()]));
    }

    public String[] getSelectedItems() {
        return itemList.getSelectedElements();
    }

    /**
     * A null argument is replaced with an empty array, so setSelectedItems((String[]) null) does
     * the same as setSelectedItems().
     */
    public void setSelectedItems(String... items) {
        itemList.setSelectedElements(items != null ? items : new String[0]);
    }

    public String[] getUnselectedItems() {
        return itemList.getUnselectedElements();
    }

    /**
     * Null is replaced with an empty array here as well.
     */
    public void setUnselectedItems(String... items) {
        itemList.setUnselectedElements(items != null ? items : new String[0]);
    }

    public void clearItems() {
        itemList.setElements(false, new String[0]);
    }

    /**
     * An index of -1 means there is no row, and nothing is toggled for it; any other index is
     * passed straight to toggleSelection.
     */
    protected void toggleItem(int index) {
        if (index != -1) {
            itemList.toggleSelection(index);
        }
    }

    protected void selectAll() {
        itemList.selectAll();
    }

    protected void deselectAll() {
        itemList.deselectAll();
    }

    /**
     * The dialog does not close itself here; whether it closes is up to the listener's
     * onDialogShown.
     */
    protected void onOkPressed() {
        listener.onDialogShown(this);
    }

    protected void onCancelPressed() {
        listener.onDialogCancelled(this);
    }

    /**
     * The order matters: configureDialog installs the content pane that setupListeners later reads
     * with getContentPane to bind keystrokes.
     */
    private void initialize() {
        configureDialog();
        setupTexts();
        setupListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // The window's close button does nothing by default, so the DialogCloseListener registered
        // in setupListeners decides what a close attempt does.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void setupTexts() {
        messageLabel.setText(resources.getString(strings[6]));
        addButton.setText(resources.getString(strings[7]));
        addAllButton.setText(resources.getString(strings[11]));
        removeButton.setText(resources.getString(strings[8]));
        removeButton.setMnemonic(resources.getChar(strings[5]));
        removeAllButton.setText(resources.getString(strings[9]));
        removeAllButton.setMnemonic(resources.getChar(strings[10]));

        UITools.makeSameWidth(removeButton, removeAllButton);
    }

    private void setupListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));

        itemList.asJList().addMouseListener(new ListMouseListener(this));
        itemList.asJList().addKeyListener(new ActivationKeyListener(this));

        // Each button is wired to a listener with a different name: addButton to OkButtonListener,
        // addAllButton to SelectAllListener, removeButton to DeselectAllListener and
        // removeAllButton to CancelButtonListener.
        addButton.addActionListener(new OkButtonListener(this));
        addAllButton.addActionListener(new SelectAllListener(this));
        removeButton.addActionListener(new DeselectAllListener(this));
        removeAllButton.addActionListener(new CancelButtonListener(this));

        // Enter and Escape are bound on the content pane, with Enter routed to removeButton and
        // Escape to removeAllButton.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[1], removeButton);
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[0], removeAllButton);
    }

    /**
     * The BorderLayout region for each of the three panels is taken from the string table.
     */
    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[4]);
        panel.add(createListPanel(), strings[2]);
        panel.add(createButtonPanel(), strings[3]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned FlowLayout with 12 pixel horizontal and vertical gaps around the header
        // label.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[16], strings[14], strings[13]));
        panel.add(new JScrollPane(itemList.asJList()), strings[15]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // The row constraints are passed as an empty string.
        JPanel panel = new JPanel(new MigLayout(strings[16], strings[19], ""));
        panel.add(addButton, strings[20]);
        panel.add(addAllButton);
        panel.add(removeButton, strings[18]);
        panel.add(removeAllButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toXorChars(String aString) {
        char[] chars = aString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants with a five-value rotating key.
    private static String decodeString(char[] chars)
    {
        for (int i = 0, length = chars.length; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical String, so equal decoded values share one
        // instance.
        return new String(chars).intern();
    }

    private static final String[] strings = {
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
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

}
