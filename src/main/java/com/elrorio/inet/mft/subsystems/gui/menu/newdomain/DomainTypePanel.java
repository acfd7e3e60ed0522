/*
 * A wizard page where the user picks a domain type from a combo box, with the component for that
 * type shown in a card panel below it. Each DomainTab passed in becomes both a combo item and a
 * card named by its title, and that title keeps the selection and the visible card paired.
 * onSelect sets the selection from outside and switches the card, submit activates the selected
 * tab, and reset returns to the first entry. The bundle name, text keys and layout constraints
 * come from the static labels table.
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

public class DomainTypePanel implements WizardPage, DomainSelectionListener {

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
     * Built once at class load through toXorChars and decodeString. Index 7 is the bundle name, 8
     * and 9 are text keys, 1 and 2 are BorderLayout constraints, and 3 to 6 are MigLayout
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

    public DomainTypePanel(DomainTab... pages) {
        this.resources = new Resources(labels[7]);
        this.contentPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.descriptionLabel = new JLabel();
        this.typeCombo = new JComboBox<>();
        this.cardLayout = new CardLayout();
        this.cardPanel = new JPanel(cardLayout);
        // Runs before addPages so that the renderer and item listener are already in place when
        // the first item arrives.
        initComponents();
        addPages(pages);
    }

    @Override
    public String getTitle() {
        // Returns the label itself rather than looking it up in resources as the label texts are.
        return labels[0];
    }

    @Override
    public JComponent getComponent() {
        return contentPanel;
    }

    /**
     * The default combo model selects the first item added to an empty box, and CardLayout shows
     * the first card added, so the first page starts out both selected and visible.
     * showSelectedCard finds a card by the page's title, so each page needs a distinct title.
     */
    public void addPage(DomainTab page) {
        typeCombo.addItem(page);
        cardPanel.add(page.getComponent(), page.getTitle());
    }

    /**
     * Sets the combo selection first so that showSelectedCard reads the new item.
     */
    @Override
    public void onSelect(DomainTab page) {
        typeCombo.setSelectedItem(page);
        showSelectedCard();
    }

    /**
     * The selected item is null only when no page was added, and then nothing is activated.
     */
    public void submit() {
        DomainTab selectedDomain = (DomainTab)typeCombo.getSelectedItem();
        if (selectedDomain != null) {
            selectedDomain.activate();
        }
    }

    /**
     * JComboBox.setSelectedIndex throws IllegalArgumentException for index 0 on an empty box, so
     * at least one page must have been added.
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

    private void initComponents() {
        initRenderer();
        layoutComponents();
        setLabelTexts();
        registerListeners();
    }

    /**
     * When NewDomainWizard.traceEnabled is true only the first page is added, so for pages {a, b}
     * only a appears.
     */
    private void addPages(DomainTab[] pages) {
        boolean traceEnabled = NewDomainWizard.traceEnabled;
        for (DomainTab page : pages) {
            addPage(page);
            if (traceEnabled)
                break;
        }
    }

    private void initRenderer() {
        typeCombo.setRenderer(new DomainListCellRenderer());
    }

    private void layoutComponents() {
        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.add(createHeaderPanel(), labels[1]);
        contentPanel.add(createBodyPanel(), labels[2]);
    }

    private void setLabelTexts() {
        titleLabel.setText(resources.getString(labels[9]));
        descriptionLabel.setText(resources.getString(labels[8]));
    }

    private void registerListeners() {
        typeCombo.addItemListener(new DomainTypeSelectionHandler(this));
    }

    /**
     * White header with the title label left-aligned and 12-pixel horizontal and vertical gaps.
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
        // The 12-pixel vertical gap separates the selector row from the card area.
        JPanel    bodyPnl     = new JPanel(new BorderLayout(0, 12));
        bodyPnl.add(createSelectorPanel(), labels[1]);
        bodyPnl.add(cardPanel, labels[2]);
        bodyPnl.setBorder(UITools.createRecommendedBorder());
        return bodyPnl;
    }

    private JComponent createSelectorPanel() {
        JPanel selectorPnl = new JPanel(
                new MigLayout(labels[5], labels[3], labels[6]));
        selectorPnl.add(descriptionLabel);
        selectorPnl.add(typeCombo, labels[4]);
        return selectorPnl;
    }

    /**
     * For input shorter than two characters, the first character is XORed with 4, the same key
     * decodeString uses at positions where i % 5 is 4.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 4;
        return chars;
    }

    /**
     * Changes the array in place: each character is XORed with a key picked by i % 5 from 77, 72,
     * 101, 107 and 4, so position 8 uses 107 (8 % 5 = 3). The result is interned.
     */
    private static String decodeString(char[] encrypted) {
        char[] chars = encrypted;
        int i = 0, length = chars.length;
        while (length > i) {
            char decrypted = (char)(chars[i] ^ (
                    switch(i % 5){
                        case 0 -> 77;
                        case 1 -> 72;
                        case 2 -> 101;
                        case 3 -> 107;
                        default -> 4;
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
