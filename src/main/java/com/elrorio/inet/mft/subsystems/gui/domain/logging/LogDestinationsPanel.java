/*
 * Builds a tab whose combo box lists domain tabs and whose card panel shows the component of the
 * chosen tab, with Apply and Cancel buttons below. Each added tab puts itself in the combo and its
 * component in the card panel under its title, so titles serve as card names. The constructor
 * creates every widget, lays it out and installs the listeners before the given tabs are added. A
 * selection from outside arrives through onSelect, which moves the combo and flips the card
 * together.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainListCellRenderer;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LogDestinationsPanel implements TabItem, DomainSelectionListener {

    private final Resources resources;
    private final JPanel panel;
    private final JLabel label;
    private final JComboBox destinationCombo;
    private final CardLayout cardLayout;
    private final JPanel cardPanel;
    private final JButton applyButton;
    private final JButton cancelButton;

    /**
     * The varargs may be empty, which leaves a combo with no items and a card panel with no cards.
     */
    public LogDestinationsPanel(DomainTab... tabs) {
        resources = new Resources(strings[5]);
        panel = new JPanel();
        label = new JLabel();
        destinationCombo = new JComboBox();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        applyButton = new JButton();
        cancelButton = new JButton();
        initComponents();
        addDestinations(tabs);
    }

    public String getTitle() {
        return resources.getString(strings[9]);
    }

    public JComponent initialize() {
        return panel;
    }

    /**
     * The card is registered under the tab's title, and showSelectedCard looks it up by that same
     * title, so tabs should have distinct titles. Adding the first item to an empty JComboBox also
     * selects it, which fires the item listener already attached in initListeners.
     */
    public void addDestination(DomainTab tab) {
        destinationCombo.addItem(tab);
        cardPanel.add(tab.getComponent(), tab.getTitle());
    }

    /**
     * The combo is not made editable, so a tab that was never added leaves the selection
     * unchanged, and the card for the current selection is shown again.
     */
    public void onSelect(DomainTab tab) {
        destinationCombo.setSelectedItem(tab);
        showSelectedCard();
    }

    /**
     * An empty combo returns null here, and the card panel is then left as it is.
     */
    protected void showSelectedCard() {
        DomainTab selected = (DomainTab)destinationCombo.getSelectedItem();
        if (selected != null) {
            cardLayout.show(cardPanel, selected.getTitle());
        }
    }

    /**
     * Only the selected tab gets activate; with no selection nothing is called.
     */
    protected void commitSelected() {
        DomainTab selected = (DomainTab)destinationCombo.getSelectedItem();
        if (selected != null) {
            selected.activate();
        }
    }

    /**
     * Calls deactivate on every tab in combo order, the selected one included; the count is read
     * once, before the loop.
     */
    protected void commitAll() {
        int size = destinationCombo.getItemCount();
        for (int i = 0; i < size; ++i) {
            DomainTab tab = (DomainTab)destinationCombo.getItemAt(i);
            tab.deactivate();
        }
    }

    /**
     * The listeners go on last, after renderer, layout and texts, and before the constructor adds
     * the tabs, so the first added item already reaches the item listener.
     */
    private void initComponents() {
        initRenderer();
        layoutPanels();
        initTexts();
        initListeners();
    }

    private void addDestinations(DomainTab[] tabs) {
        for (DomainTab tab : tabs) {
            addDestination(tab);
        }
    }

    private void initRenderer() {
        destinationCombo.setRenderer(new DomainListCellRenderer());
    }

    private void layoutPanels() {
        // The content area and the button row take the regions named by string-table constraints.
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createContentPanel(), strings[7]);
        panel.add(createButtonPanel(), strings[8]);
    }

    /**
     * Texts and mnemonics come from the resource bundle. The buttons are sized to the same width
     * only after their texts are set, so the widths match the final labels.
     */
    private void initTexts() {
        label.setText(resources.getString(strings[1]));
        applyButton.setText(resources.getString(strings[2]));
        applyButton.setMnemonic(resources.getChar(strings[4]));
        cancelButton.setText(resources.getString(strings[0]));
        cancelButton.setMnemonic(resources.getChar(strings[3]));
        UITools.makeSameWidth(applyButton, cancelButton);
    }

    private void initListeners() {
        destinationCombo.addItemListener(new DestinationSelectionListener(this));
        applyButton.addActionListener(new ApplyActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
    }

    private JComponent createContentPanel() {
        // A vertical gap of 12 pixels separates the selector row from the card panel.
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(createSelectorPanel(), strings[6]);
        panel.add(cardPanel, strings[7]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createSelectorPanel() {
        // The MigLayout constraints come from the string table, and the combo gets its own
        // component constraint.
        JPanel panel = new JPanel(new MigLayout(strings[11], strings[15], strings[13]));
        panel.add(label);
        panel.add(destinationCombo, strings[14]);
        return panel;
    }

    private JPanel createButtonPanel() {
        // Apply carries a constraint from the table; Cancel is added with none.
        JPanel panel = new JPanel(new MigLayout(strings[11], strings[10], ""));
        panel.add(applyButton, strings[12]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Resource keys and layout constraints are read from this table by index; it is built once,
     * when the class loads.
     */
    private static final String[] strings = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };
    /**
     * Only arrays of fewer than two chars are altered, by an XOR on the first char; longer arrays
     * pass through unchanged.
     */
    private static char[] encodeChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) { int i = (chars[0]) ^ 18; chars[0] = (char)i; }
        return chars;
    }

    /**
     * Each char is XORed with one of five keys chosen by its index mod 5. The result is interned,
     * so equal entries share one String.
     */
    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) cs[i] ^= (i % 5 == 0 ? 32 : (i % 5 == 1 ? 35 : (i % 5 == 2 ? 127 : (i % 5 == 3 ? 9 : 18))));
        return new String(cs).intern();
    }
}
