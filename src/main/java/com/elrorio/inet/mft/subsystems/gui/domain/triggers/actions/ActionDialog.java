/*
 * Builds a modal Swing dialog that hosts one swappable action panel between a white header and a
 * row of four buttons, and passes button presses on to an ActionDialogListener. The constructor
 * creates every component and then wires layout, labels and listeners through init. show must be
 * called with a listener before any button fires, because save, apply and cancel use it without a
 * check. Focus events record the text component that last had focus, so insertText can put text
 * there. Resource keys, layout constraints and regex patterns come from the labels table, which is
 * decoded once at class load.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class ActionDialog implements ActionDialogView {

    /*
        Static
     */

    private static final Dimension size = new Dimension(550, 500);

	/*
		Members
	 */

    private final Resources resources = new Resources(labels[23]);

    private final JDialog dialog;
    private final JLabel titleLabel;
    private final JPanel contentPanel;
    private final JButton saveButton;
    private final JButton applyButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Starts as a NullElement rather than null, so insertText can always call it, even before any
     * focus change.
     */
    private TextElement focusElement;
    /**
     * Null until setView is first called; prepare and setView both check for that.
     */
    private ActionPanelView panel;
    /**
     * Null until show is called.
     */
    private ActionDialogListener listener;

    /**
     * Each entry is decoded once during class initialization, and code below picks entries by
     * index, so the order of entries must not change.
     */
    private static final String[] labels = {decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars(""))};

	/*
		Constructor
	 */

    public ActionDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        titleLabel = new JLabel();
        contentPanel = new JPanel();
        saveButton = new JButton();
        applyButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        focusElement = new TextElement.NullElement();
        // Must run last, after every component field has been assigned, because the layout and
        // listeners are built from those fields.
        init();
    }

	/*
		View implementation
	 */

    public void show(ActionDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Runs on every show, so the dialog is centred on its parent again each time it opens.
        dialog.setLocationRelativeTo(dialog.getParent());
        // The dialog is modal (see initDialog), so this call blocks until close disposes it.
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setView(ActionPanelView view) {
        Parameters.assertNotNull(view);
        // Removes the previous view first so contentPanel holds only one view; without this the
        // old and new components would both stay in the container.
        if (panel != null) {
            contentPanel.remove(panel.getComponent());
        }
        panel = view;
        contentPanel.add(panel.getComponent(), labels[0]);
    }

    public void setTitle(Class clazz) {
        // Fills a format resource with the class's simple name after two regex replacements,
        // applied in order, so the second works on the result of the first.
        dialog.setTitle(resources.getString(labels[11],
                clazz.getSimpleName()
                     .replaceAll(labels[8], labels[10])
                     .replaceAll(labels[9], labels[7])));
    }

    public void insertText(String text) {
        focusElement.insertText(text);
    }

	/*
		Actions
	 */

    protected void prepare() {
        // Tells the current view to save its edits; does nothing before setView.
        if (panel != null) {
            panel.save();
        }
    }

    protected void save() {
        // Passes this dialog so the listener can call back, for example insertText or close.
        listener.showContextList(this);
    }

    protected void apply() {
        listener.showExpressionHelp(this);
    }

    protected void cancel() {
        // The dialog does not close itself; that is left to the listener, in line with
        // DO_NOTHING_ON_CLOSE.
        listener.closeAfterCancel(this);
    }

    protected void updateFocusElement(FocusEvent event) {
        // For a focus-gained event this is the component that lost focus, which is the text field
        // the user was editing before clicking the button.
        Component component = event.getOppositeComponent();
        // Any non-text component resets the target, so later insertText calls never reach a field
        // that has lost focus.
        focusElement = component instanceof JTextComponent ?
                new TextElement.JTextComponentElement((JTextComponent) component) :
                new TextElement.NullElement();
    }

    private void init() {
        // initDialog comes first because it installs the content pane that initListeners binds
        // keystrokes on.
        initDialog();
        initLabels();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(buildRoot());
        // The title-bar close button does not dispose the window; the registered window listener
        // handles closing instead.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void initLabels() {
        titleLabel.setText(resources.getString(labels[13]));
        saveButton.setText(resources.getString(labels[12]));
        saveButton.setMnemonic(resources.getChar(labels[17]));
        applyButton.setText(resources.getString(labels[19]));
        applyButton.setMnemonic(resources.getChar(labels[18]));
        okButton.setText(resources.getString(labels[16]));
        okButton.setMnemonic(resources.getChar(labels[15]));
        cancelButton.setText(resources.getString(labels[14]));
        cancelButton.setMnemonic(resources.getChar(labels[20]));
        // Only OK and Cancel get the same width; save and apply keep their natural widths.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        saveButton.addFocusListener(new SaveButtonFocusListener(this));
        saveButton.addActionListener(new SaveButtonActionListener(this));
        applyButton.addFocusListener(new ApplyButtonFocusListener(this));
        applyButton.addActionListener(new ApplyButtonActionListener(this));
        okButton.addActionListener(new OkButtonActionListener(this));
        cancelButton.addActionListener(new CancelButtonActionListener(this));
        // The cast holds because the content pane is the JPanel from buildRoot; Enter is bound to
        // okButton's Action.
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                labels[21],
                okButton.getAction());
        // Escape is bound to cancelButton's Action the same way.
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                labels[22],
                cancelButton.getAction());
    }

	/*
		Layout utilities
	 */

    private JComponent buildRoot() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeader(), labels[1]);
        panel.add(buildContent(), labels[0]);
        panel.add(buildButtons(), labels[2]);
        return panel;
    }

    private JPanel buildHeader() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(titleLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildContent() {
        // contentPanel is a reused field; setView later adds each view into it under labels[0].
        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.setBorder(UITools.createDataBorder());
        return contentPanel;
    }

    private JPanel buildButtons() {
        // The layout and column constraints come from the table, with empty row constraints.
        JPanel panel = new JPanel(new MigLayout(labels[5], labels[6], ""));
        panel.add(saveButton, labels[4]);
        panel.add(applyButton);
        panel.add(okButton, labels[3]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /*
        String table decoding
     */

    private static char[] toChars(String s) {
        // Arrays of two or more characters are returned unchanged; for example, a five-character
        // string passes straight through.
        char[] chars = s.toCharArray();
        int i;
        if (chars.length < (i = 2)) {
            char c = chars[0];
            i = ';';
            chars[0] = (char) (c ^ i);
        }
        return chars;
    }

     /**
      * Decodes in place by XOR-ing each character with a five-character key cycled by position
      * modulo 5; for example, index 7 gives 7 % 5 = 2, so that character is XOR-ed with 'A'.
      */
     private static String decodeChars(char[] chars) {
            char c;
            char[] result = chars;
            int i = 0;
            int j = result.length;
            for (; j > i; i++) {
                char current = result[i];
                switch (i % 5) {
                    case 0: {
                        c = 'Q';
                        break;
                    }
                    case 1: {
                        c = 'N';
                        break;
                    }
                    case 2: {
                        c = 'A';
                        break;
                    }
                    case 3: {
                        c = '7';
                        break;
                    }
                    default: {
                        c = ';';
                        break;
                    }
                }
                result[i] = (char) (current ^ c);
            }
            // Interning makes equal decoded strings share one instance.
            return new String(result).intern();
        }

    }
