/*
 * A wizard page where the user picks a type for an existing domain from a combo box, with the
 * matching DomainTab component shown in a card panel below it. Each tab becomes both a combo item
 * and a card keyed by its title, which keeps the selection and the visible card in step. onSelect
 * selects a tab and switches the card, submit activates the selected tab, and reset returns to the
 * first entry. The bundle name, text keys and layout constraints come from the static labels
 * table.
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

public class ExistingDomainTypePanel implements WizardPage, DomainSelectionListener {

    private final Resources  resources;
    private final JPanel     contentPanel;
    private final JLabel     titleLabel;
    private final JLabel     descriptionLabel;
    /**
     * Declared with a raw type, holding DomainTab items that are cast back when read.
     */
    private final JComboBox typeCombo;
    private final CardLayout cardLayout;
    private final JPanel     cardPanel;

    /**
     * Built once at class load through toXorChars and decodeString. Index 4 is the bundle name, 8
     * and 9 are text keys, 6 and 7 are BorderLayout constraints, and 0 to 3 are MigLayout
     * constraints.
     */
    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public ExistingDomainTypePanel(DomainTab... pages) {
        this.resources = new Resources(labels[4]);
        this.contentPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.descriptionLabel = new JLabel();
        this.typeCombo = new JComboBox<>();
        this.cardLayout = new CardLayout();
        this.cardPanel = new JPanel(cardLayout);
        // Runs before addPages, so the renderer and item listener are in place before any item is
        // added.
        initComponents();
        addPages(pages);
    }

    @Override
    public String getTitle() {
        return labels[5];
    }

    @Override
    public JComponent getComponent() {
        return contentPanel;
    }

    /**
     * The first item added to an empty combo becomes selected, and CardLayout shows the first card
     * added, so both start on the first page. Cards are found again by title, so titles must be
     * distinct.
     */
    public void addPage(DomainTab page) {
        typeCombo.addItem(page);
        cardPanel.add(page.getComponent(), page.getTitle());
    }

    /**
     * The selection is set first so that showSelectedCard reads the tab that was just chosen.
     */
    @Override
    public void onSelect(DomainTab page) {
        typeCombo.setSelectedItem(page);
        showSelectedCard();
    }

    /**
     * Does nothing when the combo is empty and getSelectedItem returns null.
     */
    public void submit() {
        DomainTab selectedDomain = (DomainTab)typeCombo.getSelectedItem();
        if (selectedDomain != null) {
            selectedDomain.activate();
        }
    }

    /**
     * Throws IllegalArgumentException when no page was added, since index 0 is then out of range.
     */
    public void reset() {
        typeCombo.setSelectedIndex(0);
    }

    protected void showSelectedCard() {
        DomainTab selectedDomain = (DomainTab)typeCombo.getSelectedItem();
        if (selectedDomain != null) {
            cardLayout.show(cardPanel, selectedDomain.getTitle());
        }
    }

    /**
     * With NewDomainWizard.traceEnabled set, the loop stops after adding the first page.
     */
    private void addPages(DomainTab[] pages) {
        boolean traceEnabled = NewDomainWizard.traceEnabled;
        for (DomainTab page : pages) {
            addPage(page);
            if (traceEnabled)
                break;
        }
    }

    private void initComponents() {
        initRenderer();
        layoutComponents();
        setLabelTexts();
        registerListeners();
    }

    private void initRenderer() {
        typeCombo.setRenderer(new DomainListCellRenderer());
    }

    private void layoutComponents() {
        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.add(createHeaderPanel(), labels[6]);
        contentPanel.add(createBodyPanel(), labels[7]);
    }

    private void setLabelTexts() {
        titleLabel.setText(resources.getString(labels[8]));
        descriptionLabel.setText(resources.getString(labels[9]));
    }

    private void registerListeners() {
        typeCombo.addItemListener(new ExistingDomainTypeSelectionHandler(this));
    }

    /**
     * White header holding only the title label, left-aligned with 12-pixel gaps.
     */
    private JPanel createHeaderPanel() {
        JPanel headerPnl = new JPanel(new FlowLayout(
                FlowLayout.LEFT,
                12,
                12)
        );
        headerPnl.setBackground(Color.WHITE);
        headerPnl.add(titleLabel);
        headerPnl.setBorder(new ButtomEtchedBorder());
        return headerPnl;
    }

    private JComponent createBodyPanel() {
        // A 12-pixel vertical gap separates the selector row from the cards.
        JPanel    bodyPnl     = new JPanel(new BorderLayout(0, 12));
        bodyPnl.add(createSelectorPanel(), labels[6]);
        bodyPnl.add(cardPanel, labels[7]);
        bodyPnl.setBorder(UITools.createRecommendedBorder());
        return bodyPnl;
    }

    private JComponent createSelectorPanel() {
        JPanel selectorPnl = new JPanel(
                new MigLayout(labels[3], labels[1], labels[0]));
        selectorPnl.add(descriptionLabel);
        selectorPnl.add(typeCombo, labels[2]);
        return selectorPnl;
    }

    /**
     * For input shorter than two characters, the first character is XORed with 88, which is also
     * the key decodeString uses at positions where i % 5 is 4.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 88;
        }
        return chars;
    }

    /**
     * Changes the array in place using keys 84, 79, 68, 84 and 88, chosen by i % 5. Positions 3
     * and 0 share key 84, so position 8 (8 % 5 = 3) gets the same key as position 5. The result is
     * interned.
     */
    private static String decodeString(char[] encrypted) {
        char[] chars = encrypted;
        int i = 0, length = chars.length;
        while (length > i) {
            char decrypted = (char)(chars[i] ^ (
                    switch(i % 5){
                        case 0 -> 84;
                        case 1 -> 79;
                        case 2 -> 68;
                        case 3 -> 84;
                        default -> 88;
                    }
                    )
            );
            chars[i] = decrypted;
            i++;
            length = encrypted.length;
        }
        return new String(chars).intern();
    }
}
