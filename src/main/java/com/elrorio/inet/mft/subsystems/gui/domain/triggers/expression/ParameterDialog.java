/*
 * A modal Swing dialog that shows a read-only description above one input row per object property,
 * then passes the user's choice to an ExpressionTestContract. The constructor creates every
 * component and calls build, which sets up the content pane, texts and listeners. setProperties
 * rebuilds the rows. show stores the listener and then blocks while the modal dialog is visible.
 * getValues maps each row's label text to its value. confirm and cancel only forward to the
 * listener stored by show, so show must run before either of them is reached, and close disposes
 * the window.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ParameterDialog {

    /**
     * Applied in configureDialog instead of packing, so property rows beyond this height are
     * reached through the scroll pane around propertiesPanel.
     */
    private static final Dimension DIALOG_SIZE
        = new Dimension(500, 537);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;
    private final JPanel propertiesPanel;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Holds one entry per property from the latest setProperties call, kept in insertion order,
     * and is read by getValues.
     */
    private final Collection<ParameterInputField> rows;

    /**
     * Stays null until show is called, and is replaced on every later show.
     */
    private ExpressionTestContract listener;

    /**
     * Text constants are looked up by position as resource keys, layout constraints and input-map
     * keys, so their order must match every index used below.
     */
    private static final String[] strings = {
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars(""))
    };

    public ParameterDialog(Component parent) {
        resources = new Resources(strings[13]);

        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(2, 20);
        propertiesPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        rows = CollectionTools.newLinkedList();

        // Must stay last in the constructor, because build reads every component field assigned
        // above.
        build();
    }

    /**
     * Stores the listener before setVisible, because on a modal dialog setVisible(true) returns
     * only after the dialog is hidden or disposed.
     */
    public void show(ExpressionTestContract listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Needed because DO_NOTHING_ON_CLOSE means the window's own close button does not hide or
     * dispose it.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setDescription(String text) {
        descriptionArea.setText(text);
    }

    /**
     * Clears the panel and the rows first, so repeated calls replace the rows instead of adding to
     * them.
     */
    public void setProperties(Collection<ObjectProperty> properties) {
        propertiesPanel.removeAll();
        rows.clear();
        for (ObjectProperty property : properties) {
            ParameterInputField row = new ParameterInputField(property.getPropertyType(), property.getName());
            row.addTo(propertiesPanel);
            rows.add(row);
        }
    }

    /**
     * A later row whose label text equals an earlier one replaces that entry. For example, two
     * properties both labelled a produce a map with a single key, a, holding the second row's
     * value.
     */
    public Map<String, Object> getValues() {
        Map<String, Object> values = CollectionTools.newMap();
        for (ParameterInputField row : rows) {
            values.put(row.getLabelText(), row.getValue());
        }
        return values;
    }

    public void confirm() {
        listener.evaluateCondition(this);
    }

    public void cancel() {
        listener.onDismissed(this);
    }

    /**
     * The order matters: addListeners casts the content pane that configureDialog installs, and
     * setTexts sizes the buttons after they are placed.
     */
    private void build() {
        configureTextArea();
        configureDialog();
        setTexts();
        addListeners();
    }

    private void configureTextArea() {
        descriptionArea.setEditable(false);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Leaves window-close handling to the DialogWindowCloseListener added in addListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void setTexts() {
        dialog.setTitle(resources.getString(strings[17]));
        headerLabel.setText(resources.getString(strings[18]));
        descriptionLabel.setText(resources.getString(strings[19]));
        okButton.setText(resources.getString(strings[20]));
        okButton.setMnemonic(resources.getChar(strings[15]));
        cancelButton.setText(resources.getString(strings[16]));
        cancelButton.setMnemonic(resources.getChar(strings[14]));
        // Runs after both button texts are set, so the shared width fits the longer label.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogWindowCloseListener(this));

        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));

        // Binds Enter and Escape on the content pane under the given input-map keys, passing each
        // button's action, so the keys work wherever focus is inside the dialog.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[11], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[12], cancelButton.getAction());
    }

    /**
     * Uses three BorderLayout regions: the header, the description with properties, and the
     * buttons. Each is placed by a constraint string from strings.
     */
    private JComponent createContentPane() {
        JPanel content = new JPanel(new BorderLayout(0, 0));
        content.add(createHeaderPanel(), strings[3]);
        content.add(createPropertiesPanel(), strings[0]);
        content.add(createButtonPanel(), strings[8]);
        return content;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent createPropertiesPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), strings[3]);
        // The MigLayout gets empty layout constraints, with column and row constraints taken from
        // strings.
        propertiesPanel.setLayout(
            new MigLayout(
                "",    //NON-NLS
                strings[2],
                strings[1]
            ));
        panel.add(new JScrollPane(propertiesPanel), strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createDescriptionPanel() {
        JPanel panel = new JPanel(new MigLayout(
            strings[6],
            strings[7],
            strings[1]));
        panel.add(descriptionLabel, strings[4]);
        panel.add(new JScrollPane(descriptionArea), strings[5]);
        return panel;
    }

    private JPanel createButtonPanel() {
        // Only the OK button gets a cell constraint; the Cancel button follows in the next cell.
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[10], ""));   //NON-NLS
        panel.add(okButton, strings[9]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String s) {
        // Alters only a one-character input, by XOR with 0x7f; a longer input is returned as its
        // plain char array.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    /**
     * Works in place on the given array. Each char is XORed with a key chosen by its index modulo
     * 5, so indexes 0, 5 and 10 share one key. The result is interned, so equal constants share a
     * single String instance.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
