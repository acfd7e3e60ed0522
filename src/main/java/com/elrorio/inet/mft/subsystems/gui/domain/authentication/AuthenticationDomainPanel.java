/*
 * Builds a tab panel in which a combo box picks one of several domain tabs and a card layout shows
 * the picked tab's component, above a row with an OK and a Cancel button. Each tab is added twice:
 * once as a combo item and once as a card keyed by its title, so the combo selection and the
 * visible card stay linked through that title. onSelect lets outside code move both the selection
 * and the card. applySelected activates only the selected tab, while refreshAll deactivates every
 * tab. Texts and layout constraints come from a resource bundle and a static string table read by
 * index.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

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

/**
 * Panel that shows one card per domain tab, chosen through a combo box.
 */
public class AuthenticationDomainPanel implements TabItem, DomainSelectionListener {

    private final Resources resources;
    private final JPanel panel;
    private final JLabel titleLabel;
    /**
     * Holds only DomainTab items, because addDomain is the only place that adds to it; the casts
     * below rely on that.
     */
    private final JComboBox domainCombo;
    private final CardLayout cardLayout;
    private final JPanel cardPanel;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Table built once when the class loads, each entry passed through decryptChars and then
     * decryptString. Entries are read by fixed index as resource keys, BorderLayout regions and
     * MigLayout constraints, so the order must not change.
     */
    private static final String[] strings = new String[]{
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))};

    /**
     * Components are created before initComponents because the init steps wire these exact
     * instances. Tabs are added last, after the listeners exist, so the first tab added becomes
     * the combo's selection and the item listener already hears it.
     */
    public AuthenticationDomainPanel(DomainTab... items) {
        resources = new Resources(strings[11]);
        panel = new JPanel();
        titleLabel = new JLabel();
        domainCombo = new JComboBox();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
        addDomains(items);
    }

    @Override
    public String getTitle() {
        return resources.getString(strings[10]);
    }

    @Override
    public JComponent initialize() {
        return panel;
    }

    /**
     * The card is registered under the title read now, and updateCard looks it up by title later.
     * Titles should therefore stay fixed and be distinct, or a card can no longer be reached.
     */
    public void addDomain(DomainTab item) {
        domainCombo.addItem(item);
        cardPanel.add(item.getComponent(), item.getTitle());
    }

    /**
     * On a non-editable combo, an item that isn't in the list leaves the selection unchanged, so
     * updateCard then just re-shows the current card.
     */
    @Override
    public void onSelect(DomainTab tab) {
        domainCombo.setSelectedItem(tab);
        updateCard();
    }

    protected void updateCard() {
        DomainTab item = (DomainTab) domainCombo.getSelectedItem();
        // The selection is null only when no tab was added; the card panel then keeps what it
        // shows.
        if (item != null)  cardLayout.show(cardPanel, item.getTitle());
    }

    protected void applySelected() {
        DomainTab item = ((DomainTab) domainCombo.getSelectedItem());
        // Only the selected tab is activated; with no selection nothing happens.
        if (item != null) item.activate();
    }

    protected void refreshAll() {
        // Every tab, selected or not, is deactivated, in combo order.
        for (int i= 0, length = domainCombo.getItemCount(); i < length; ++i) ((DomainTab) domainCombo.getItemAt(i)).deactivate();
    }

    private void addDomains(DomainTab[] items) {
        for (DomainTab item : items) addDomain(item);
    }

    /**
     * The renderer and panels come first, and listeners are attached last, once every component
     * they refer to exists.
     */
    private void initComponents() {
        initRenderer();
        initPanels();
        initTexts();
        initListeners();
    }
    private void initRenderer() {
        domainCombo.setRenderer(new DomainListCellRenderer());
    }

    private void initPanels() {
        panel.setLayout(new BorderLayout(0, 0));
        // Constraint entry 4 also places cardPanel inside createCardArea, so both uses take the
        // same region of their BorderLayouts.
        panel.add(createCardArea(), strings[4]);
        panel.add(createButtonPanel(), strings[3]);
    }

    private void initTexts() {
        titleLabel.setText(resources.getString(strings[6]));
        okButton.setText(resources.getString(strings[8]));
        okButton.setMnemonic(resources.getChar(strings[9]));
        cancelButton.setText(resources.getString(strings[7]));
        cancelButton.setMnemonic(resources.getChar(strings[5]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        domainCombo.addItemListener(new DomainComboListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new DialogWindowListener(this));
    }
    private JComponent createCardArea() {
        JPanel content = new JPanel(new BorderLayout(0, 12));
        content.add(createSelectorPanel(), strings[12]);
        content.add(cardPanel, strings[4]);
        content.setBorder(UITools.createDataBorder());
        return content;
    }

    private JComponent createSelectorPanel() {
        // This local panel shadows the field of the same name; the field is not touched here.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[15], strings[14]));
        panel.add(titleLabel);
        panel.add(domainCombo, strings[13]);
        return panel;
    }

    private JPanel createButtonPanel() {
        // Also shadows the panel field. Only the OK button gets a cell constraint, and Cancel
        // follows with the row's defaults.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[1], ""));
        panel.add(okButton, strings[0]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * toCharArray returns a fresh array, so the in-place changes here and in decryptString never
     * touch the literal. An array shorter than two chars also has its first char XORed before the
     * positional pass.
     */
    private static char[] decryptChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) data[0] ^= 111;
        return data;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5, so indices 0, 5
     * and 10 share a key, as do 1, 6 and 11.
     */
    private static String decryptString(char[] array) {
        char[] data = array;
        for (int i = 0, length = data.length; i < length; ++i) {
            char c = data[i];
            switch (i % 5) {
                case 0: c ^= 35; break;
                case 1: c ^= 116; break;
                case 2: c ^= 71; break;
                case 3: c ^= 69; break;
                default: c ^= 111; break;
            }
            data[i] = c;
        }
        // Interning returns the pooled instance, so equal entries in the table are the same
        // object.
        return new String(data).intern();
    }
}
