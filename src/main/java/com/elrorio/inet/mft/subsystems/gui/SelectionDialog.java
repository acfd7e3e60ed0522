/*
 * Wraps a modal Swing dialog in which the user ticks entries of a string list, while a combo of
 * SelectionFilter values re-selects entries in bulk. The constructor creates every widget and
 * wires it in a fixed order, so the dialog is complete before show is called. show must receive a
 * listener, because the OK and Cancel buttons reach confirm and cancel, which call it without a
 * check. Every label, mnemonic, stroke name and layout constraint comes from a string table, built
 * once at class load, that feeds a Resources bundle.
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog {

    /**
     * The initial size applied in initDialog, 400 by 350 pixels.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 350);
    /**
     * Built by the two XOR routines. Index 0 is the resource base name, 1 to 7 are resource keys,
     * 8 and 9 are stroke names, 15 to 17 are BorderLayout positions, and the rest are MigLayout
     * constraints.
     */
    private static final String[] strings = { xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")) };

    /**
     * Resolves every dialog text in initTexts. Its base name is the first table entry, which
     * static initialization has already filled before any instance exists.
     */
    final Resources resources = new Resources(SelectionDialog.strings[0]);
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel filterLabel;
    private final JComboBox filterCombo;
    /**
     * Holds both the entries and their selection state; each getter and setter of this class
     * delegates to it.
     */
    final SelectableList<String> list;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Stays null until show is called, yet confirm and cancel dereference it without a check.
     */
    private SelectionDialogListener listener;

    public SelectionDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        filterLabel = new JLabel();
        filterCombo = new JComboBox(SelectionFilter.values());
        list = new SelectableList<String>();
        okButton = new JButton();
        cancelButton = new JButton();
        // Every widget is created before initialize, because each init step uses these final
        // fields.
        initialize();
    }

    public void show(SelectionDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Re-centers over the owner on each show. Because the dialog is modal, setVisible blocks
        // the caller until the dialog is hidden or disposed.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setElements(String... elements) {
        list.setElements(true, elements);
        // If the combo showed another filter, this selection change fires item events, which
        // re-apply ALL through FilterChangeListener; if ALL was already chosen, no event fires.
        filterCombo.setSelectedItem(SelectionFilter.ALL);
    }

    public String[] getSelectedElements() {
        return list.getSelectedElements();
    }

    public void setSelectedElements(String... elements) {
        // A null varargs argument is passed on as an empty array, so callers may pass null to mean
        // no entries.
        list.setSelectedElements(elements != null ? elements : new String[0]);
    }

    public String[] getUnselectedElements() {
        return list.getUnselectedElements();
    }

    public void setUnselectedElements(String... elements) {
        list.setUnselectedElements(elements != null ? elements : new String[0]);
    }

    protected void applyFilter() {
        // The subset is computed from the full element list, not from the current selection, and
        // then handed to setSelectedElements.
        String[] elements = ((SelectionFilter) filterCombo.getSelectedItem()).apply(list.getElements());
        list.setSelectedElements(elements);
    }

    protected void toggleItem(int index) {
        // An index of -1 means no row and is ignored; any other value goes straight to the list,
        // so callers must supply a valid row.
        if (index != -1) {
            list.toggleSelection(index);
        }
    }

    protected void confirm() {
        listener.onConfirm(this);
    }

    protected void cancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        // The renderer is set before the content pane is built and the listeners after it. Texts
        // come last, so makeSameWidth runs on buttons that already carry their labels.
        initRenderer();
        initDialog();
        initListeners();
        initTexts();
    }

    private void initRenderer() {
        filterCombo.setRenderer(new ElementCellRenderer(this));
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        // The title-bar close button does nothing by itself; any response has to come from the
        // window listener added in initListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void initListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        filterCombo.addItemListener(new FilterChangeListener(this));
        list.asJList().addMouseListener(new ListMouseListener(this));
        list.asJList().addKeyListener(new SelectionDialogElementKeyAdapter(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        // Enter and Escape on the content pane are bound to the buttons' Action objects under the
        // stroke names at indices 9 and 8.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[9], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[8], cancelButton.getAction());
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[4]));
        headerLabel.setText(resources.getString(strings[7]));
        filterLabel.setText(resources.getString(strings[6]));
        okButton.setText(resources.getString(strings[5]));
        // Mnemonics are read with getChar from keys 1 and 2, separately from the button texts.
        okButton.setMnemonic(resources.getChar(strings[1]));
        cancelButton.setText(resources.getString(strings[3]));
        cancelButton.setMnemonic(resources.getChar(strings[2]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        // Entries 15 to 17 are the BorderLayout positions for the header, body and footer.
        contentPane.add(buildHeader(), strings[15]);
        contentPane.add(buildBody(), strings[16]);
        contentPane.add(buildFooter(), strings[17]);
        return contentPane;
    }

    private JPanel buildHeader() {
        // Leaves 12-pixel gaps around the header label, which sits on a white strip above an
        // etched bottom border.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildBody() {
        // MigLayout takes layout, column and row constraints in that order; entry 12 is shared
        // with the footer's layout constraints.
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[11], strings[14]));
        panel.add(filterLabel);
        panel.add(filterCombo, strings[10]);
        // The list is wrapped in a scroll pane, so long lists scroll within the fixed dialog size;
        // entry 13 is its component constraint.
        panel.add(new JScrollPane(list.asJList()), strings[13]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildFooter() {
        // The footer reuses the body's layout constraints, with its own column constraints and an
        // empty row constraint.
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[19], ""));
        // Only OK gets a component constraint (entry 18); Cancel follows with the defaults.
        panel.add(okButton, strings[18]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // First decoding step: single-character strings get an extra XOR
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A one-character input gets an extra XOR with '|', applied on top of the position-0
            // key in xorString.
            chars[0] = (char) ('|' ^ chars[0]);
        }
        return chars;
    }

    // Second decoding step: XOR with a repeating five-character key
    private static String xorString(char[] chars) {
        int index = 0;
        int size = chars.length;
        while (index < size) {
            char item = chars[index];
            int position = index++;

            // Position modulo 5 picks the key character, so the key repeats every five characters,
            // and applying the XOR twice restores the input.
            char code = (char) (item ^ (char) (position % 5 == 0 ? 'z' :
                    position % 5 == 1 ? 'h' :
                            position % 5 == 2 ? '(' :
                                    position % 5 == 3 ? 'u' : '|'));
            chars[position] = code;
        }
        // Interned, so equal strings in the table share one instance.
        return new String(chars).intern();
    }
}
