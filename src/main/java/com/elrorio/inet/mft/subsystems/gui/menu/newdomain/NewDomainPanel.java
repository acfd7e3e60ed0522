/*
 * Shows a wizard page that collects a domain name in a text field and a description in a wrapped,
 * scrollable text area. The constructor requires a clipboard controller, creates the widgets and
 * then runs initComponents. That step sets wrapping, layout, label texts and clipboard binding, in
 * that order. The getters read the widgets' current text, so callers see whatever is typed at the
 * moment of the call. clear and the setters write the same widgets. Layout constraints, resource
 * keys and the title come from a string table built once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.subsystems.gui.domain.WizardPage;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class NewDomainPanel implements WizardPage {

    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;

    private final JPanel panel;
    private final JLabel titleLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;

    /**
     * Built at class load through toChars and decode. Entries are used by index as layout
     * constraints, resource keys, the Resources argument and the page title, so the order of
     * entries matters.
     */
    private final static String[] strings = new String[]{
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))
    };

    public NewDomainPanel(ClipboardMenuController clipboardMenu) {
        // The controller is checked before it is stored, because bindClipboard dereferences it
        // during construction.
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;

        this.resources = new Resources(strings[11]);

        this.panel = new JPanel();
        this.titleLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.descriptionLabel = new JLabel();
        // The 10 rows by 20 columns set the area's preferred size, which the scroll pane created
        // in createFieldsPanel uses as its viewport size.
        this.descriptionArea = new JTextArea(10, 20);

        initComponents();
    }

    @Override
    public String getTitle() {
        return strings[12];
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /**
     * Returns the field's live text, not a saved copy, so it changes as the user edits the field.
     */
    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        this.nameField.setText(name);
    }

    public String getDescription() {
        return descriptionArea.getText();
    }

    public void setDescription(String description) {
        this.descriptionArea.setText(description);
    }

    /**
     * Empties both inputs but leaves the labels and layout as they are.
     */
    public void clear() {
        this.nameField.setText("");
        this.descriptionArea.setText("");
    }

    /**
     * The labels are placed by layoutPanels before setLabelTexts fills in their texts, and the
     * inputs are bound to the clipboard menu last.
     */
    private void initComponents() {
        configureDescriptionArea();
        layoutPanels();
        setLabelTexts();
        bindClipboard();
    }

    private void configureDescriptionArea() {
        // Only line wrapping is enabled and word wrapping stays at its default, so long lines
        // break between characters rather than only at word boundaries.
        this.descriptionArea.setLineWrap(true);
    }

    private void layoutPanels() {
        this.panel.setLayout(new BorderLayout(0, 0));
        // The header and fields panel are placed using BorderLayout constraints from the string
        // table.
        this.panel.add(createHeaderPanel(), strings[6]);
        this.panel.add(createFieldsPanel(), strings[7]);
    }

    private void setLabelTexts() {
        // Each label's text is looked up in resources using a key from the string table.
        this.titleLabel.setText(resources.getString(strings[9]));
        this.nameLabel.setText(resources.getString(strings[10]));
        this.descriptionLabel.setText(resources.getString(strings[8]));
    }

    private void bindClipboard() {
        // Both inputs are registered with the shared controller, which is the only clipboard
        // handling this panel sets up.
        this.clipboardMenu.bind(nameField);
        this.clipboardMenu.bind(descriptionArea);
    }

    private JPanel createHeaderPanel() {
        // The title label sits on a white, left-aligned strip with 12-pixel gaps and an etched
        // border under it.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(titleLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JComponent createFieldsPanel() {
        // The MigLayout arguments are the layout, column and row constraints, in that order. Each
        // component added below carries its own constraint.
        JPanel fieldsPanel = new JPanel(new MigLayout(strings[5], strings[3], strings[4]));
        fieldsPanel.add(nameLabel);
        fieldsPanel.add(nameField, strings[1]);
        fieldsPanel.add(descriptionLabel, strings[0]);
        // The area is wrapped in a scroll pane so that text longer than ten rows scrolls instead
        // of growing the panel.
        fieldsPanel.add(new JScrollPane(descriptionArea), strings[2]);
        fieldsPanel.setBorder(UITools.createRecommendedBorder());
        return fieldsPanel;
    }

    // Unmasks the encoded string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        // A one-character value is XORed here at index 0, and then again in decode.
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with a key that cycles every five positions; for example, index 5
        // reuses the key of index 0. The resulting String is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
