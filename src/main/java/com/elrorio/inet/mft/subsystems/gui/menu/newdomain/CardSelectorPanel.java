/*
 * Shows a wizard page where the user picks one of several DomainTab cards from a combo box, and
 * displays the matching tab's component in a CardLayout below it. The constructor first builds and
 * wires the widgets in initComponents, then registers each tab twice: as a combo item and as a
 * card named by its title. onSelect and an item listener built with this panel both feed the
 * combo's selection, and showSelectedCard turns that selection into the visible card. applyCard
 * activates whichever tab is selected. Label texts and layout constraints come from a string table
 * built once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainListCellRenderer;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.inet.mft.subsystems.gui.domain.WizardPage;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CardSelectorPanel implements WizardPage, DomainSelectionListener {

    private final Resources resources;

    private final JPanel panel;
    private final JLabel typeLabel;
    private final JLabel nameLabel;
    private final JComboBox typeCombo;

    private final CardLayout cardLayout;
    private final JPanel cardPanel;

    /**
     * Built once at class load by passing each literal through toChars and then decode. Entries
     * are used only by index: as the Resources argument, the page title, layout constraints and
     * resource keys. Reordering the entries changes every one of those uses.
     */
    private final static String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    /**
     * initComponents runs before addCards, so the renderer, layout and item listener are already
     * in place when the cards arrive. If no tabs are passed, the combo and card panel stay empty.
     */
    public CardSelectorPanel(DomainTab ...cards) {
        resources = new Resources(strings[0]);

        panel = new JPanel();
        typeLabel = new JLabel();
        nameLabel = new JLabel();
        typeCombo = new JComboBox();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        initComponents();
        addCards(cards);
    }

    @Override
    public String getTitle() {
        return strings[3];
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /**
     * The tab's title is the CardLayout name that showSelectedCard later looks up. If two tabs
     * share a title, they also share one card name, and showing by title cannot tell them apart.
     */
    public void addCard(DomainTab tab) {
        typeCombo.addItem(tab);
        cardPanel.add(tab.getComponent(), tab.getTitle());
    }

    @Override
    public void onSelect(DomainTab tab) {
        // The visible card is chosen from the combo's resulting selection rather than from the
        // argument, so the combo and the shown card always agree.
        typeCombo.setSelectedItem(tab);
        showSelectedCard();
    }

    public void applyCard() {
        // Is null while the combo has no items, and in that case nothing is activated.
        DomainTab selectedTab = (DomainTab) typeCombo.getSelectedItem();
        if (selectedTab != null) {
            selectedTab.activate();
        }
    }

    /**
     * Needs at least one card, because JComboBox rejects index 0 when it is empty.
     */
    public void resetSelection() {
        typeCombo.setSelectedIndex(0);
    }

    protected void showSelectedCard() {
        DomainTab selectedTab = (DomainTab) typeCombo.getSelectedItem();
        if (selectedTab != null) {
            // Uses the same title key that addCard used when it registered the component.
            cardLayout.show(cardPanel, selectedTab.getTitle());
        }
    }

    /**
     * The steps run in a fixed order: renderer, then layout (which places the labels and the
     * combo), then label texts, and finally the listener that reacts to combo changes.
     */
    private void initComponents() {
        configureRenderer();
        layoutPanels();
        setLabelTexts();
        bindListeners();
    }

    private void addCards(DomainTab[] cards) {
        for (DomainTab tab : cards) {
            addCard(tab);
        }
    }

    private void configureRenderer() {
        typeCombo.setRenderer(new DomainListCellRenderer());
    }

    private void layoutPanels() {
        this.panel.setLayout(new BorderLayout(0, 0));
        // The header and body are placed using BorderLayout constraints taken from the string
        // table.
        this.panel.add(createHeaderPanel(), strings[2]);
        this.panel.add(createBodyPanel(), strings[1]);
    }

    private void setLabelTexts() {
        // Both strings are resource keys that resources resolves into the visible label texts.
        this.typeLabel.setText(resources.getString(strings[8]));
        this.nameLabel.setText(resources.getString(strings[9]));
    }

    private void bindListeners() {
        this.typeCombo.addItemListener(new TypeItemListener(this));
    }

    private JPanel createHeaderPanel() {
        // The label is left-aligned with 12-pixel horizontal and vertical gaps, on a white strip
        // whose etched border separates it from the body.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(typeLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JComponent createBodyPanel() {
        // A 12-pixel vertical gap separates the selector row from the card area.
        JPanel bodyPanel = new JPanel(new BorderLayout(0, 12));
        bodyPanel.add(createSelectorPanel(), strings[2]);
        bodyPanel.add(cardPanel, strings[1]);
        bodyPanel.setBorder(UITools.createRecommendedBorder());
        return bodyPanel;
    }

    private JComponent createSelectorPanel() {
        // The MigLayout arguments are the layout, column and row constraints, in that order. The
        // combo gets its own component constraint.
        JPanel selectorPanel = new JPanel(new MigLayout(strings[7], strings[6], strings[4]));
        selectorPanel.add(nameLabel);
        selectorPanel.add(typeCombo, strings[5]);
        return selectorPanel;
    }

    // Unmasks the encoded string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        // A one-character value is XORed here at index 0, and then again in decode with that
        // position's key.
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed in place with a key chosen by its position modulo 5, so the keys
        // repeat every five chars. For example, index 7 uses the same key as index 2. The result
        // is interned, so equal constants share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
