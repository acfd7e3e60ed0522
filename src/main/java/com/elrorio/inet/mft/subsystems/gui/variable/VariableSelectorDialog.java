/*
 * Builds and drives a modal dialog listing variable names in a single-selection JList with select
 * and cancel buttons. The constructor creates the widgets, then setup() lays out the content,
 * loads texts from resources and binds the input listeners. show() centres and opens the dialog,
 * and user actions go to the listener passed to show(). Resource keys, layout constraints and
 * action-map keys come from the encodedStrings table, filled once at class load by decode().
 */
package com.elrorio.inet.mft.subsystems.gui.variable;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class VariableSelectorDialog {

    /**
     * Each entry is built by toChars then decode, and entries are read by index: 3 goes to the
     * Resources constructor, 7 to 12 are text and mnemonic keys, 4 to 6 and 0 to 2 are layout
     * constraints, and 13 and 14 are action-map keys.
     */
    private final static String[] encodedStrings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * Fixed dialog size applied in configureDialog and shared by every instance.
     */
    private static final Dimension        size = new Dimension(400, 300);
    private final JDialog            dialog;
    private final JLabel             messageLabel;
    private final JList              variableList;
    private final JButton            selectButton;
    private final JButton            cancelButton;
    private final Resources          resources;
    private       VariableDialogListener listener;

    public VariableSelectorDialog(Component parent) {
        boolean flag = VariableSelector.flag;
        // All fields are assigned before setup(), because configureText reads texts through
        // resources and the other setup steps configure and wire these widgets.
        resources = new Resources(encodedStrings[3]);
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        variableList = new JList();
        selectButton = new JButton();
        cancelButton = new JButton();
        setup();
        // counts dialogs created while the selector flag is set
        if (flag) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    /**
     * The listener is stored before setVisible(true). The dialog is modal, so that call blocks
     * until the dialog is disposed, and the select and cancel callbacks fire while it is open.
     */
    public void show(VariableDialogListener listener) {
        boolean flag = VariableSelector.flag;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Centres the dialog on its parent window each time it is shown.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
        if (AbstractEvent.counter != 0) {
            VariableSelector.flag = !flag;
        }
    }

    public void close() {
        dialog.dispose();
    }

    /**
     * A new model is built on each call. With at least one name the first row is preselected, so
     * Select or Enter works without a click; an empty array leaves nothing selected.
     */
    public void setVariables(String... variables) {
        variableList.setModel(new VariableListModel(this, variables));
        if (variables.length > 0) {
            variableList.setSelectedIndex(0);
        }
    }

    /**
     * Does nothing when no row is selected, so the dialog stays open. Closing after a selection is
     * left to the listener.
     */
    protected void selectVariable() {
        Object selected = variableList.getSelectedValue();
        if (selected != null) {
            listener.onVariableSelected(this, (String)selected);
        }
    }

    protected void cancel() {
        listener.onCancelled(this);
    }

    // Private Methods

    private void setup() {
        configureList();
        configureDialog();
        configureText();
        bindListeners();
    }

    private void configureList() {
        variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        // Closing the window does not hide the dialog by itself. It goes through the window
        // listener added in bindListeners instead.
        dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void configureText() {
        dialog.setTitle(resources.getString(encodedStrings[7]));
        messageLabel.setText(resources.getString(encodedStrings[9]));
        selectButton.setText(resources.getString(encodedStrings[8]));
        // Mnemonics are read as single characters through getChar, under keys from entries 12 and
        // 11.
        selectButton.setMnemonic(resources.getChar(encodedStrings[12]));
        cancelButton.setText(resources.getString(encodedStrings[10]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[11]));
        UITools.makeSameWidth(selectButton, cancelButton);
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        variableList.addMouseListener(new ListDoubleClickListener(this));
        selectButton.addActionListener(new SelectAction(this));
        cancelButton.addActionListener(new CancelAction(this));
        // Binds Enter and Escape on the content pane to the select and cancel buttons' actions,
        // under action-map keys from entries 13 and 14.
        UITools.setupStroke(
            (JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[13], selectButton.getAction()
        );
        UITools.setupStroke(
            (JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[14], cancelButton.getAction()
        );
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // The header, list and button panels are placed with BorderLayout constraints taken from
        // entries 6, 5 and 4.
        panel.add(createHeaderPanel(), encodedStrings[6]);
        panel.add(createListPanel(), encodedStrings[5]);
        panel.add(createButtonPanel(), encodedStrings[4]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(variableList), encodedStrings[5]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // MigLayout takes layout, column and row constraints in that order. Entries 2 and 0 fill
        // the first two, and the row constraints are left blank.
        JPanel panel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[0], ""));
        panel.add(selectButton, encodedStrings[1]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }
    /*
     * Encoded strings handling methods.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 54;
        }
        return chars;
    }

    /**
     * XORs each char in place with a five-entry key picked by index modulo 5; for example, index 7
     * uses the entry at position 2. The result is interned, so equal decoded strings share one
     * instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= new int[] { 64, 112, 48, 16, 54 } [i%5];
        }

        return (new String(chars)).intern();
    }
}
