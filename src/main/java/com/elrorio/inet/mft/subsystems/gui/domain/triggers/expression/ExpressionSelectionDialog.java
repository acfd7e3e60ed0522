/*
 * Modal list dialog for picking one string. The constructor builds a header label, a scrolling
 * single-selection list and three buttons, then wires listeners and key strokes; setItems fills
 * the list. show stores the ExpressionDialogListener and blocks on the modal window until it is
 * closed. The fire methods pass the current selection to that listener as a select or a confirm,
 * or report a cancel with no value. Texts and layout constraints come from a Resources bundle
 * through a static key table.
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ExpressionSelectionDialog {

    private static final Dimension DEFAULT_SIZE = new Dimension(300,300);
    /**
     * This instance field reads the static table, which class initialization fills before any
     * instance exists, so the order of the two declarations does not matter.
     */
    private final Resources resources = new Resources(strings[17]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    /**
     * Raw JList whose selected values are cast to String in the fire methods, so every item must
     * be a String.
     */
    private final JList list;
    private final JButton selectButton;
    private final JButton clearButton;
    private final JButton closeButton;

    /**
     * Set only by show; the fire methods dereference it, so show must come before any of them.
     */
    private ExpressionDialogListener listener;

    private static final String strings[] =  new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    /**
     * Creates every component before initialize, because the builders and text setup use these
     * fields.
     */
    public ExpressionSelectionDialog(Component component) {
        dialog = UITools.createDialog(component);
        messageLabel = new JLabel();
        list = new JList();
        selectButton = new JButton();
        clearButton = new JButton();
        closeButton = new JButton();

        initialize();
    }

    public void show(ExpressionDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        // Centers the dialog over its parent each time. Because the dialog is modal, setVisible
        // does not return until close disposes it.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public Component getComponent() {
        return dialog;
    }

    /**
     * Each call replaces the model with a new one and preselects the first entry, so confirm works
     * without a click. An empty list leaves nothing selected, and the fire methods then do
     * nothing.
     */
    public void setItems(List<String> items) {
        list.setModel(new ExpressionListModel(this, items));
        if (!items.isEmpty()) {
            list.setSelectedIndex(0);
        }
    }

    /**
     * Raises no event while nothing is selected.
     */
    protected void fireSelected() {
        Object selected = list.getSelectedValue();
        if (selected != null) {
            listener.onSelect(this, (String) selected);
        }
    }

    protected void fireConfirmed() {
        Object selected = list.getSelectedValue();
        if (selected != null) {
            listener.onConfirm(this, (String) selected);
        }
    }

    /**
     * Reports a cancel without checking the selection.
     */
    protected void fireCancelled() {
        listener.onCancel(this);
    }

    /**
     * The content pane is built in configureDialog before bindListeners registers key strokes on
     * it, so this order must be kept.
     */
    private void initialize() {
        configureList();
        configureDialog();
        applyTexts();
        bindListeners();
    }

    private void configureList() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void configureDialog() {
        dialog.setContentPane(buildContent());
        // The window's close button does nothing by itself; the WindowCloseListener added in
        // bindListeners handles it.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Modality is what makes show block the caller until the dialog is disposed.
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[7]));
        messageLabel.setText(resources.getString(strings[3]));
        selectButton.setText(resources.getString(strings[5]));
        selectButton.setMnemonic(resources.getChar(strings[1]));
        clearButton.setText(resources.getString(strings[2]));
        clearButton.setMnemonic(resources.getChar(strings[6]));
        closeButton.setText(resources.getString(strings[4]));
        closeButton.setMnemonic(resources.getChar(strings[0]));
        UITools.makeSameWidth(clearButton, closeButton);
    }

    private void bindListeners() {
        // Each listener gets this dialog so it can call the protected fire methods.
        dialog.addWindowListener(new WindowCloseListener(this));
        list.addMouseListener(new ListMouseListener(this));
        selectButton.addActionListener(new OkActionListener(this));
        clearButton.addActionListener(new CancelActionListener(this));
        closeButton.addActionListener(new CloseActionListener(this));
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                strings[9],
                clearButton.getAction()
        );
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                strings[8],
                closeButton.getAction()
        );
    }

    /**
     * Places the header, list and buttons in BorderLayout regions named by table entries; entry 10
     * is also used for the list inside its own panel.
     */
    private JComponent buildContent() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeader(), strings[11]);
        panel.add(buildListPanel(), strings[10]);
        panel.add(buildButtonPanel(), strings[12]);
        return panel;
    }

    private JPanel buildHeader() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(list), strings[10]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        // MigLayout takes layout, column and row constraints in that order; the row constraint is
        // empty.
        JPanel panel = new JPanel(new MigLayout(strings[13], strings[16], ""));
        panel.add(selectButton, strings[14]);
        panel.add(clearButton, strings[15]);
        panel.add(closeButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Copies the literal to a char array; a one-character literal is XORed once before decode.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 102);
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Position modulo five picks the XOR key for each character; the result is interned.
        for (int i = 0,n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0 : key = 113;break;
                case 1 : key = 65;break;
                case 2 : key = 79;break;
                case 3 : key = 26;break;
                default : key = 102;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
