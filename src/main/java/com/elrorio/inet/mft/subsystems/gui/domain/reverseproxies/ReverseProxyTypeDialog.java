/*
 * Modal dialog for choosing a proxy type from a combo box. Each ProxyFormView entry contributes
 * its own panel to a CardLayout deck shown below the combo. Callers add types with addType, can
 * preselect with selectFirst, and then call open with a ProxyTypeListener. The combo's item events
 * and the configure, OK and Cancel buttons go to separate listener classes that receive this
 * dialog. showSelectedCard, configureSelected and runSelected act on the current combo selection
 * and do nothing when there is none, while confirm only notifies the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ReverseProxyTypeDialog {

    private static final Dimension dialogSize = new Dimension(550, 600);
    /**
     * A field initializer runs before the constructor body, so the bundle is ready when initTexts
     * reads it.
     */
    private final Resources resources = new Resources(strings[19]);
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel typeLabel;
    /**
     * Raw combo that holds ProxyFormView items, which the renderer and the selection methods cast
     * back to that type.
     */
    private final JComboBox typeCombo;
    private final CardLayout cardLayout;
    /**
     * Deck of per-type panels keyed by each item's card name; it is empty until addType runs.
     */
    private final JPanel cardPanel;
    private final JButton configureButton;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Set by open; confirm throws a NullPointerException if it is reached before open.
     */
    private ProxyTypeListener listener;

    public ReverseProxyTypeDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        configureButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        initComponents();
    }

    public void open(ProxyTypeListener typeListener) {
        Parameters.assertNotNull(typeListener);

        listener = typeListener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Keeps the combo and the card deck in step by adding both for each item; with the default
     * combo model, the first item added to an empty combo becomes selected automatically.
     */
    public void addType(ProxyFormView item) {
        typeCombo.addItem(item);
        cardPanel.add(item.getPanel(), item.getCardName());
    }

    /**
     * JComboBox throws IllegalArgumentException here if no types have been added; selecting an
     * item that is already selected fires no item event.
     */
    public void selectFirst() {
        typeCombo.setSelectedIndex(0);
    }

    /**
     * Switches the deck to the selected item's panel; with no selection, the current card stays.
     */
    protected void showSelectedCard() {
        ProxyFormView item = (ProxyFormView) typeCombo.getSelectedItem();

        if (item != null) {
            cardLayout.show(cardPanel, item.getCardName());
        }
    }

    /**
     * Uses the same null guard as showSelectedCard, so an empty combo makes this a no-op.
     */
    protected void configureSelected() {
        ProxyFormView item = (ProxyFormView) typeCombo.getSelectedItem();

        if (item != null) {
            item.configure();
        }
    }

    /**
     * Runs the selected form's action, skipped when nothing is selected.
     */
    protected void runSelected() {
        ProxyFormView item = (ProxyFormView) typeCombo.getSelectedItem();

        if (item != null) {
            item.run();
        }
    }

    /**
     * Only notifies the listener; closing the dialog is left to the listener.
     */
    protected void confirm() {
        listener.onConfirm(this);
    }

    /**
     * The renderer is set before any items arrive, and initDialog builds the content pane that
     * initListeners then registers key strokes on.
     */
    private void initComponents() {
        initRenderer();
        initDialog();
        initListeners();
        initTexts();
    }

    private void initRenderer() {
        typeCombo.setRenderer(new ProxyTypeRenderer());
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        // The close button has no default effect; the request only reaches
        // ProxyDialogWindowListener.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        // Fixed 550 by 600 pixels, set directly rather than packed to the content.
        dialog.setSize(dialogSize);
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[11]));
        headerLabel.setText(resources.getString(strings[12]));
        typeLabel.setText(resources.getString(strings[6]));

        configureButton.setText(resources.getString(strings[8]));
        configureButton.setMnemonic(resources.getChar(strings[4]));

        okButton.setText(resources.getString(strings[5]));
        okButton.setMnemonic(resources.getChar(strings[10]));

        cancelButton.setText(resources.getString(strings[7]));
        cancelButton.setMnemonic(resources.getChar(strings[9]));

        // Called after the button texts are set, so the shared width fits the final labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new ProxyDialogWindowListener(this));
        typeCombo.addItemListener(new ProxyTypeItemListener(this));
        configureButton.addActionListener(new ProxyNextListener(this));
        okButton.addActionListener(new ProxyOkListener(this));
        cancelButton.addActionListener(new ProxyCancelListener(this));
        // The buttons themselves are passed here, with table entries 21 and 20 as the action
        // names.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[21], okButton);
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[20], cancelButton);
    }

    private JComponent createContentPane() {
        JPanel content = new JPanel(new BorderLayout(0, 0));

        // Entries 13, 14 and 15 name BorderLayout regions; createBodyPanel reuses 13 and 14, so
        // inside the body the type row and the card deck take those same two regions.
        content.add(createHeaderPanel(), strings[13]);
        content.add(createBodyPanel(), strings[14]);
        content.add(createButtonPanel(), strings[15]);

        return content;
    }

    private JPanel createHeaderPanel() {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        header.setBackground(Color.WHITE);
        header.add(headerLabel);
        header.setBorder(new ButtomEtchedBorder());

        return header;
    }

    private JComponent createBodyPanel() {
        // A 12-pixel vertical gap separates the type row from the card deck.
        JPanel body = new JPanel(new BorderLayout(0, 12));

        body.add(createTypeRow(), strings[13]);
        body.add(cardPanel, strings[14]);
        body.setBorder(UITools.createDataBorder());

        return body;
    }

    private JComponent createTypeRow() {
        // MigLayout takes layout, column and row constraints from entries 0, 1 and 3; the combo
        // gets the cell constraint in entry 2.
        JPanel row = new JPanel(new MigLayout(strings[0], strings[1], strings[3]));

        row.add(typeLabel);
        row.add(typeCombo, strings[2]);

        return row;
    }

    private JPanel createButtonPanel() {
        // Column constraints come from entry 18; configure takes entry 16, OK takes entry 17, and
        // Cancel has no cell constraint.
        JPanel buttonsPanel = new JPanel(new MigLayout(strings[0], strings[18], ""));

        buttonsPanel.add(configureButton, strings[16]);
        buttonsPanel.add(okButton, strings[17]);
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(UITools.createRecommendedBorder());

        return buttonsPanel;
    }

    /**
     * Built once at class load by the same two-step pass used for every entry. The 22 entries are
     * addressed by position, so their order matters.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),    //0
            decodeString(toXorChars("")),    //1
            decodeString(toXorChars("")),    //2
            decodeString(toXorChars("")),    //3
            decodeString(toXorChars("")),    //4
            decodeString(toXorChars("")),    //5
            decodeString(toXorChars("")),    //6
            decodeString(toXorChars("")),    //7
            decodeString(toXorChars("")),    //8
            decodeString(toXorChars("")),    //9
            decodeString(toXorChars("")),    //10
            decodeString(toXorChars("")),    //11
            decodeString(toXorChars("")),    //12
            decodeString(toXorChars("")),    //13
            decodeString(toXorChars("")),    //14
            decodeString(toXorChars("")),    //15
            decodeString(toXorChars("")),    //16
            decodeString(toXorChars("")),    //17
            decodeString(toXorChars("")),    //18
            decodeString(toXorChars("")),    //19
            decodeString(toXorChars("")),    //20
            decodeString(toXorChars("")),    //21
    };

    /**
     * For an array shorter than two chars, this also XORs the first char with 52, the same key
     * decodeString uses where i % 5 is 4.
     */
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2)
            data[0] ^= (char) 52;
        return data;
    }

    /**
     * XORs each char in place with a key chosen by index modulo 5, cycling through 92, 28, 119, 71
     * and 52; for example, index 13 gives 13 % 5 = 3 and key 71. The result is interned.
     */
    private static String decodeString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 52;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
