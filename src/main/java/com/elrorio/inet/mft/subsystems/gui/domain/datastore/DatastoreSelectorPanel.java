/*
 * Builds a tab whose content is chosen from a combo box of DomainTab entries. Each entry's
 * component is placed in a CardLayout panel under the entry's title, and the selected entry's card
 * is shown. The constructor lays out the label, combo and Add/Remove buttons and attaches the
 * listeners, then adds the tabs passed in. onSelect lets other code switch the entry. The
 * protected helpers call activate on the selected entry or deactivate on each entry.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainListCellRenderer;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DatastoreSelectorPanel implements TabItem, DomainSelectionListener {

    private final Resources resources;

    private final JPanel panel;
    private final JLabel label;
    private final JComboBox typeCombo;
    private final CardLayout cardLayout;
    private final JPanel cardPanel;
    private final JButton addButton;
    private final JButton removeButton;

    public static int state;

    // string constants are stored encoded and decoded on class load
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    /**
     * Components are laid out and listeners attached before the tabs are added. The combo's item
     * listener is therefore already in place when the first added item becomes the selected one.
     */
    public DatastoreSelectorPanel(DomainTab... tabs) {
        int currentState = state;
        resources = new Resources(strings[13]);
        panel = new JPanel();
        label = new JLabel();
        typeCombo = new JComboBox<DomainTab>();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        addButton = new JButton();
        removeButton = new JButton();
        initComponents();
        addPanels(tabs);
        if (currentState != 0) {
            int eventState = AbstractEvent.state;
            eventState++;
            AbstractEvent.state = eventState;
        }
    }

    public String getTitle() {
        return resources.getString(strings[0]);
    }

    public JComponent initialize() {
        return panel;
    }

    /**
     * The title is the card name. showSelectedPanel finds the card by that title, so two tabs with
     * equal titles share one card name.
     */
    public void addPanel(DomainTab tab) {
        typeCombo.addItem(tab);
        cardPanel.add(tab.getComponent(), tab.getTitle());
    }

    /**
     * Setting the combo item can fire the item listener as well. The card is then shown directly
     * here too.
     */
    public void onSelect(DomainTab tab) {
        typeCombo.setSelectedItem(tab);
        showSelectedPanel();
    }

    /**
     * The combo has no selection while it holds no items, and nothing is shown then.
     */
    protected void showSelectedPanel() {
        DomainTab selected = (DomainTab) typeCombo.getSelectedItem();
        if (selected != null) {
            cardLayout.show(cardPanel, selected.getTitle());
        }
    }

    /**
     * Calls activate on the selected entry, if there is one.
     */
    protected void disposeSelectedPanel() {
        DomainTab selected = (DomainTab) typeCombo.getSelectedItem();
        if (selected != null) {
            selected.activate();
        }
    }

    /**
     * Calls deactivate on each combo entry, in combo order.
     */
    protected void initializeItems() {
        int currentState = state;
        for (int i = 0, count = typeCombo.getItemCount(); i < count; i++) {
            DomainTab tab = (DomainTab) typeCombo.getItemAt(i);
            tab.deactivate();
            if (currentState != 0) {
                break;
            }
        }
    }

    private void initComponents() {
        createRenderer();
        layoutPanel();
        configureLabels();
        addListeners();
    }

    private void addPanels(DomainTab[] tabs) {
        int currentState = state;
        for (DomainTab tab : tabs) {
            addPanel(tab);
            if (currentState != 0) {
                break;
            }
        }
    }

    /**
     * The renderer is set before any items are added, so every entry is drawn through it from the
     * start.
     */
    private void createRenderer() {
        typeCombo.setRenderer(new DomainListCellRenderer());
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTopPanel(), strings[6]);
        panel.add(createButtonPanel(), strings[7]);
    }

    private void configureLabels() {
        label.setText(resources.getString(strings[1]));

        addButton.setText(resources.getString(strings[3]));
        addButton.setMnemonic(resources.getChar(strings[4]));

        removeButton.setText(resources.getString(strings[5]));
        removeButton.setMnemonic(resources.getChar(strings[2]));

        UITools.makeSameWidth(addButton, removeButton);
    }

    private void addListeners() {
        typeCombo.addItemListener(new DatastoreTypeListener(this));
        addButton.addActionListener(new AddPanelListener(this));
        removeButton.addActionListener(new RemovePanelListener(this));
    }

    private JComponent createTopPanel() {
        // The vertical gap of 12 separates the field row from the card area.
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(createFieldPanel(), strings[12]);
        panel.add(cardPanel, strings[6]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createFieldPanel() {
        // The three MigLayout arguments are the layout, column and row constraints. The combo gets
        // its own component constraint.
        JPanel panel = new JPanel(new MigLayout(strings[11], strings[8], strings[9]));
        panel.add(label);
        panel.add(typeCombo, strings[10]);
        return panel;
    }

    private JPanel createButtonPanel() {
        // Row constraints are empty. Only the Add button gets a component constraint, and Remove
        // follows it in the same flow.
        JPanel panel = new JPanel(new MigLayout(strings[11], strings[15], ""));
        panel.add(addButton, strings[14]);
        panel.add(removeButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * A one-character text has that character XORed with 0x19 first. Longer texts pass through
     * unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5. For example, index 7 gives
     * 7 % 5 = 2, so key 48. The result is interned.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
