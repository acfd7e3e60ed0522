/*
 * Swing form with a label, an account text field, a checkbox that gates a template combo box, and
 * a test button. It sends its events to a listener set by the controller: activate calls save,
 * deactivate calls reload, and onTestClicked calls testConnection. getSelectedTemplate gives the
 * combo's item only while the checkbox is ticked. Texts, layout constraints and the resource
 * source come from a static string table decoded when the class loads. The public static
 * guardCounter is read and updated by both this class and the controller, and while it is non-zero
 * some methods change their behaviour.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.db;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DBAccessAuthenticationView implements DomainTab {

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel label;
    private final JTextField nameField;
    private final JCheckBox selectCheckBox;
    private final JComboBox templateCombo;
    private final JButton actionButton;
    private DBAccessAuthenticationViewListener listener;
    /**
     * Read by the controller's constructor and by setTemplates and selectTemplate; non-zero values
     * change their behaviour.
     */
    public static int guardCounter;
    private static final String[] strings = {
            decryptChars(xorChars("")), decryptChars(xorChars("")), decryptChars(xorChars("")),

            decryptChars(xorChars("")), decryptChars(xorChars("")), decryptChars(xorChars("")),

            decryptChars(xorChars("")), decryptChars(xorChars("")), decryptChars(xorChars("")),

            decryptChars(xorChars("")), decryptChars(xorChars("")), decryptChars(xorChars("")),

            decryptChars(xorChars("")), decryptChars(xorChars("")), decryptChars(xorChars("")),

            decryptChars(xorChars("")), decryptChars(xorChars("")), decryptChars(xorChars(""))
    };

    public DBAccessAuthenticationView(ClipboardMenuController clipboardController) {
        int counter = guardCounter;
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(strings[13]);
        panel = new JPanel();
        label = new JLabel();
        nameField = new JTextField();
        selectCheckBox = new JCheckBox();
        templateCombo = new JComboBox();
        actionButton = new JButton();
        initComponents();
        // Increments AbstractEvent.flowCounter only when guardCounter was non-zero at the start of
        // construction.
        if (counter != 0) {
            int flowCounter = AbstractEvent.flowCounter;
            flowCounter++;
            AbstractEvent.flowCounter = flowCounter;
        }
    }

    /**
     * Every listener method call here fails if no listener has been set.
     */
    public void setListener(DBAccessAuthenticationViewListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return strings[12];
    }

    public String getDescription() {
        return resources.getString(strings[2]);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void activate() {
        listener.save();
    }

    public void deactivate() {
        listener.reload();
    }

    public String getAccountName() {
        return nameField.getText();
    }

    public void setAccountName(String accountName) {
        nameField.setText(accountName);
    }

    public void setTemplates(Collection<String> templates) {
        int counter = guardCounter;
        templateCombo.removeAllItems();
        // While guardCounter is non-zero, the loop stops after adding the first template.
        for (String template : templates) {
            templateCombo.addItem(template);
            if (counter != 0) break;
        }
        // The checkbox can only be ticked when there is at least one template, and every refresh
        // unticks it.
        selectCheckBox.setEnabled(!templates.isEmpty());
        selectCheckBox.setSelected(false);
    }

    public String getSelectedTemplate() {
        // Unticked gives null even when the combo shows an item.
        return selectCheckBox.isSelected() ? (String) templateCombo.getSelectedItem() : null;
    }

    public void selectTemplate(String templateName) {

        if (templateName != null) {
            // A name missing from a non-editable combo leaves the selection unchanged, so the
            // equals test below leaves the box unticked; for example, with templates a and b, "b"
            // ticks it and "c" does not.
            templateCombo.setSelectedItem(templateName);
            selectCheckBox.setSelected(templateName.equals(templateCombo.getSelectedItem()));
            // With guardCounter non-zero, control falls through and the box is unticked even after
            // a match.
            if (guardCounter == 0) return;
        }

        selectCheckBox.setSelected(false);
    }

    protected void onTestClicked() {
        listener.testConnection();
    }

    private void initComponents() {
        // The components are created in the constructor before this call; the layout places them
        // before texts and listeners are applied.
        buildLayout();
        applyTexts();
        bindComponents();
    }

    private void buildLayout() {
        // The second argument is the vertical gap: 12 pixels between the scrolling form and the
        // button row.
        panel.setLayout(new BorderLayout(0, 0xc));
        panel.add(new JScrollPane(buildFormPanel()), strings[0]);
        panel.add(buildButtonPanel(), strings[1]);
    }

    private void applyTexts() {
        label.setText(resources.getString(strings[15]));
        selectCheckBox.setText(resources.getString(strings[16]));
        actionButton.setText(resources.getString(strings[14]));
        // The button's mnemonic comes from the resources by key, not from the button's text.
        actionButton.setMnemonic(resources.getChar(strings[17]));
    }

    private void bindComponents() {
        Enabler.bind(selectCheckBox, templateCombo);
        // The button's action listener is built around this view instance.
        actionButton.addActionListener(new DialogWindowListener(this));
        clipboardController.bind(nameField);
    }

    private JPanel buildFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[6], strings[9]));
        panel.add(label, strings[11]);
        panel.add(nameField, strings[10]);
        panel.add(selectCheckBox, strings[8]);
        panel.add(templateCombo, strings[7]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[5], ""));
        panel.add(actionButton, strings[4]);
        return panel;
    }

    // First step of decoding a string table entry.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x72;
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decryptChars(char[] chars) {
        int length = chars.length;
        // Key case i % 5 repeats every five characters, so indexes 1 and 6 are XORed with the same
        // value.
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
