/*
 * Wraps a modal Swing dialog that offers a choice between a new item and one picked from a combo
 * box of existing names, and reports OK or Cancel to an ItemChangeListener. The constructor
 * creates the widgets and then runs initComponents, which lays them out, sets their texts from the
 * resource bundle, selects the new option and wires the listeners. Callers fill the combo with
 * setItems and then call show, which blocks until the dialog is closed; the choice can be read
 * back through isNewSelected, isExistingSelected and getSelectedItem.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class FileSelectionDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(500, 300);
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JRadioButton newRadio;
    private final JRadioButton existingRadio;
    private final JComboBox existingCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Set only by show; onOk and onCancel dereference it, so show must have run before either is
     * called.
     */
    private ItemChangeListener listener;
    /**
     * Resource keys, BorderLayout positions, MigLayout constraints and input-map names used by the
     * build methods below, referenced only by index.
     */
    private static final String[] STRINGS = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public FileSelectionDialog(Component parent) {
        super();
        // The bundle must exist before initComponents, because applyTexts reads every label, title
        // and mnemonic from it.
        this.resources = new Resources(STRINGS[11]);
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        newRadio = new JRadioButton();
        existingRadio = new JRadioButton();
        existingCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Stores the listener before making the dialog visible, because the dialog is modal and
     * setVisible does not return until it is closed; button presses during that time already go
     * through onOk or onCancel.
     */
    public void show(ItemChangeListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    /**
     * Replaces the combo contents with the items in iteration order, disables the existing option
     * when the collection is empty, and resets the choice to the new option. Example: an empty
     * collection leaves the combo empty, existingRadio disabled and newRadio selected.
     */
    public void setItems(Collection<String> items) {
        existingCombo.removeAllItems();
        for (String item : items) {
            existingCombo.addItem(item);
        }
        existingRadio.setEnabled(!items.isEmpty());
        newRadio.setSelected(true);
    }

    public boolean isNewSelected() {
        return newRadio.isSelected();
    }

    public void setNewSelected(boolean newSelected) {
        newRadio.setSelected(newSelected);
    }

    public boolean isExistingSelected() {
        return existingRadio.isSelected();
    }

    public void setExistingSelected(boolean existingSelected) {
        existingRadio.setSelected(existingSelected);
    }

    /**
     * The cast holds because setItems only adds Strings; with an empty combo this returns null.
     */
    public String getSelectedItem() {
        return (String) existingCombo.getSelectedItem();
    }

    /**
     * On a non-editable JComboBox, as this one is by default, a value not in the list leaves the
     * selection unchanged.
     */
    public void setSelectedItem(String item) {
        existingCombo.setSelectedItem(item);
    }

    public void selectNew() {
        newRadio.setSelected(true);
    }

    /**
     * Called from ConfirmActionListener; reports OK as onItemAdded with this dialog and does not
     * close the dialog itself.
     */
    protected void onOk() {
        listener.onItemAdded(this);
    }

    /**
     * Reports cancel as onItemRemoved; the dialog stays open unless the listener closes it.
     */
    protected void onCancel() {
        listener.onItemRemoved(this);
    }

    /**
     * Order matters: configureDialog installs the content pane that setupKeyStrokes, run last
     * through addListeners, casts to JComponent and binds keys on.
     */
    private void initComponents() {
        configureDialog();
        applyTexts();
        initSelection();
        addListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing the window through its frame does not dispose it; the
        // FileSelectionDialogCloseListener attached in addListeners receives that event instead.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(STRINGS[4]));
        messageLabel.setText(resources.getString(STRINGS[3]));
        newRadio.setText(resources.getString(STRINGS[10]));
        existingRadio.setText(resources.getString(STRINGS[9]));
        okButton.setText(resources.getString(STRINGS[5]));
        okButton.setMnemonic(resources.getChar(STRINGS[7]));
        cancelButton.setText(resources.getString(STRINGS[8]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[6]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        // Groups the two radio buttons and ties the combo box to the existing option through
        // Enabler.
        UITools.group(newRadio, existingRadio);
        Enabler.bind(existingRadio, existingCombo);
        dialog.addWindowListener(new FileSelectionDialogCloseListener(this));
        okButton.addActionListener(new ConfirmActionListener(this));
        cancelButton.addActionListener(new FileSelectionCancelListener(this));
        setupKeyStrokes();
    }

    private void initSelection() {
        newRadio.setSelected(true);
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        // The three panels go into the BorderLayout positions named by STRINGS[0] to STRINGS[2].
        contentPane.add(buildHeader(), STRINGS[0]);
        contentPane.add(buildOptionsPanel(), STRINGS[1]);
        contentPane.add(buildButtonPanel(), STRINGS[2]);
        return contentPane;
    }

    private JPanel buildHeader() {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        header.setBackground(Color.WHITE);
        header.add(messageLabel);
        header.setBorder(new ButtomEtchedBorder());
        return header;
    }

    private JPanel buildOptionsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout(STRINGS[14], STRINGS[13],
                STRINGS[15]));
        optionsPanel.add(newRadio, STRINGS[16]);
        optionsPanel.add(existingRadio);
        optionsPanel.add(existingCombo, STRINGS[12]);
        optionsPanel.setBorder(UITools.createDataBorder());
        return optionsPanel;
    }

    private JPanel buildButtonPanel() {
        // Shares the layout constraints in STRINGS[14] with the options panel and passes an empty
        // row constraint.
        JPanel buttonPanel = new JPanel(new MigLayout(STRINGS[14], STRINGS[20], ""));
        buttonPanel.add(okButton, STRINGS[19]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    /**
     * Binds Enter and Escape on the content pane, under the input-map names in STRINGS[17] and
     * STRINGS[18], to the Action objects of the OK and Cancel buttons.
     */
    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER, STRINGS[17],
                okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE, STRINGS[18],
                cancelButton.getAction());
    }

    // Decodes an embedded string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 23;
        }
        return chars;
    }

    /**
     * Same scheme as the other decoders here: XORs each char in place with one of five values
     * chosen by index modulo five, so indexes 0 and 5 share a value, and returns the interned
     * result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int x;
            switch (i % 5) {
                case 0:
                    x = 120;
                    break;
                case 1:
                    x = 60;
                    break;
                case 2:
                    x = 85;
                    break;
                case 3:
                    x = 91;
                    break;
                default:
                    x = 23;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }

}
