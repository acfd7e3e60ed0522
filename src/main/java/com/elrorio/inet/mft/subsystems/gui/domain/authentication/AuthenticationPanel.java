/*
 * Builds a Swing panel where the user picks one of several DomainTab authentication views from a
 * combo box, and the matching view is shown in a CardLayout with two buttons below. Each added tab
 * goes into the combo box and also into the card panel under its title, so the title is the key
 * that links a combo entry to its card. Selection can change through the combo's item listener or
 * through onSelect, and onSelect ends in showSelectedCard. Texts, button labels and mnemonics come
 * from a Resources bundle, and constraint names come from a static string table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainListCellRenderer;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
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

public class AuthenticationPanel implements TabItem, DomainSelectionListener {

    /**
     * The bundle's base name comes from slot 11 of the static table, which is filled before this
     * initialiser runs because static fields are set up before any instance exists.
     */
    private final Resources resources = new Resources(AuthenticationPanel.strings[11]);
    private final JPanel panel = new JPanel();
    private final JLabel label = new JLabel();
    /**
     * Holds the DomainTab objects themselves; initRenderer installs a DomainListCellRenderer to
     * draw them.
     */
    private final JComboBox selector = new JComboBox<>();
    private final CardLayout cardLayout = new CardLayout();
    /**
     * cardLayout is shared with cardPanel so showSelectedCard can switch cards by name.
     */
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final JButton primaryButton = new JButton();
    private final JButton secondaryButton = new JButton();
    /**
     * Constraint strings, resource keys and the bundle name, each passed through toXorChars and
     * decodeXor once at class load. Callers read fixed slots, so reordering entries changes which
     * value each call gets.
     */
    private static final String[] strings = {decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    /**
     * initComponents runs first, so the combo box already has its renderer and listeners when
     * addAuthentications fills it.
     */
    public AuthenticationPanel(DomainTab... domainTabs) {
        initComponents();
        addAuthentications(domainTabs);
    }

    public String getTitle() {
        return resources.getString(strings[15]);
    }

    public JComponent initialize() {
        return panel;
    }

    /**
     * getTitle() is used as the card name here and again in showSelectedCard, so a tab's title
     * must stay the same after it is added.
     */
    public void addAuthentication(DomainTab item) {
        selector.addItem(item);
        cardPanel.add(item.getComponent(), item.getTitle());
    }

    /**
     * The explicit showSelectedCard call keeps the card in step even when setSelectedItem fires no
     * item event, for example when that tab is already selected.
     */
    public void onSelect(DomainTab tab) {
        selector.setSelectedItem(tab);
        showSelectedCard();
    }

    /**
     * The selection is null when the combo is empty; in that case the visible card is left as it
     * is.
     */
    protected void showSelectedCard() {
        DomainTab selected = (DomainTab) selector.getSelectedItem();
        if(selected != null) {
            cardLayout.show(cardPanel, selected.getTitle());
        }
    }

    /**
     * Acts on the combo's current item, not on the visible card, so the two need to be kept in
     * step through showSelectedCard.
     */
    protected void activateSelected() {
        DomainTab selected = (DomainTab) selector.getSelectedItem();
        if(selected != null) {
            selected.activate();
        }
    }

    /**
     * Calls deactivate() on the tabs in combo order, reading the count once before the loop. When
     * LoginDialog.guard is true, the loop stops after the first tab.
     */
    protected void initializeAll() {
        boolean guard = LoginDialog.guard;
        for (int i = 0, max = selector.getItemCount(); i < max; i++) {
            ((DomainTab) selector.getItemAt(i)).deactivate();
            if (guard) {
                break;
            }
        }
    }

    private void initComponents() {
        initRenderer();
        initLayout();
        initText();
        initListeners();
    }

    /**
     * Tabs keep the order given, which is also their combo order. If LoginDialog.guard is set,
     * only the first tab is added. An empty argument leaves the combo box empty.
     */
    private void addAuthentications(DomainTab[] domainTabs) {
        boolean guard = LoginDialog.guard;
        for (DomainTab domainTab : domainTabs) {
            addAuthentication(domainTab);
            if (guard) {
                break;
            }
        }
    }

    private void initRenderer() {
        selector.setRenderer(new DomainListCellRenderer());
    }

    /**
     * The top area and the button bar are placed with BorderLayout constraint names taken from the
     * table.
     */
    private void initLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTopPanel(), strings[12]);
        panel.add(createButtonPanel(), strings[13]);
    }

    /**
     * makeSameWidth is called after both button texts are set, because a button's preferred size
     * depends on its text.
     */
    private void initText() {
        label.setText(resources.getString(strings[6]));
        primaryButton.setText(resources.getString(strings[7]));
        primaryButton.setMnemonic(resources.getChar(strings[10]));
        secondaryButton.setText(resources.getString(strings[9]));
        secondaryButton.setMnemonic(resources.getChar(strings[8]));

        UITools.makeSameWidth(primaryButton, secondaryButton);
    }

    /**
     * Each listener is handed this panel.
     */
    private void initListeners() {

        selector.addItemListener(new SelectorItemListener(this));
        primaryButton.addActionListener(new PrimaryButtonListener(this));
        secondaryButton.addActionListener(new SecondaryButtonListener(this));
    }

    private JComponent createTopPanel() {
        // 12-pixel vertical gap between the selector row and the card area.
        JPanel topPanel = new JPanel(new BorderLayout(0, 12));
        topPanel.add(createSelectorPanel(), strings[14]);
        topPanel.add(cardPanel, strings[12]);
        topPanel.setBorder(UITools.createDataBorder());

        return topPanel;
    }

    private JComponent createSelectorPanel() {
        // MigLayout takes layout, column and row constraints in that order, read here from slots
        // 2, 1 and 0.
        JPanel selectorPanel = new JPanel(new MigLayout(strings[2], strings[1], strings[0]));
        selectorPanel.add(label);
        selectorPanel.add(selector, strings[3]);
        return selectorPanel;
    }

    private JPanel createButtonPanel() {
        // Same layout constraints as the selector row, with its own column constraints and an
        // empty row constraint.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[4], ""));
        panel.add(primaryButton, strings[5]);
        panel.add(secondaryButton);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toXorChars(String value) {
        // Flips the first char with 0x78 only when the input has fewer than two chars; longer
        // input passes to decodeXor unchanged.
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string with a five-byte rolling key.
    private static String decodeXor(char[] chars) {
        // Changes the given array in place. Char i is XORed with the key picked by i % 5 (34, 112,
        // 11, 2, 120), so index 7 uses 11, and applying the same keys again restores the input.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int xorKey;
            switch (index % 5) {
                case 0:
                    xorKey = 34;
                    break;
                case 1:
                    xorKey = 112;
                    break;
                case 2:
                    xorKey = 11;
                    break;
                case 3:
                    xorKey = 2;
                    break;
                default:
                    xorKey = 120;
                    break;
            }
            chars[index] = (char) (c ^ xorKey);
        }
        // intern() makes equal results share one String instance.
        return new String(chars).intern();
    }
}
