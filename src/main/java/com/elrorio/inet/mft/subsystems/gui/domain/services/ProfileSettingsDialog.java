/*
 * Presents a modal dialog for choosing one of several tagged property profiles and showing its
 * entries in a table. setProfiles fills the combo box in tag order. onProfileChanged makes the
 * selected profile the current settings, rebuilds the sorted keys list and refreshes the table,
 * whose model is built around this dialog. The four buttons and the window close are wired to
 * listener classes, and the on...Action methods hand control to the SettingsDialogListener given
 * to show. Texts and layout constraints come from a Resources lookup and a string table decoded at
 * class load.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ProfileSettingsDialog {

    // Loop guard read by the classes of this package.
    public static int breakRequested;

    private static final Dimension size = new java.awt.Dimension(500, 400);
    /**
     * Instance initializers run after static initialization, so encodedStrings is already decoded
     * here even though it is declared further down.
     */
    final Resources resources = new Resources(ProfileSettingsDialog.encodedStrings[15]);
    private final JDialog dialog;
    private final JLabel titleLabel;
    private final JLabel infoLabel;
    private final JComboBox profileCombo;
    private final JTable settingsTable;
    private final JButton firstButton;
    private final JButton secondButton;
    private final JButton thirdButton;
    private final JButton fourthButton;
    /**
     * Starts empty; onProfileChanged and reset replace it rather than change its contents.
     */
    Properties settings;
    /**
     * Starts as the immutable emptyList, so loadKeys assigns a fresh list instead of adding to
     * this one.
     */
    List<String> keys;
    /**
     * Null until show is called, and each on...Action method dereferences it, so the buttons must
     * not act before show.
     */
    private SettingsDialogListener listener;

    /**
     * Entries serve as resource keys, BorderLayout and MigLayout constraints, stroke names and a
     * table client property key.
     */
    private final static String[] encodedStrings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), };

    public ProfileSettingsDialog(Component component) {
        dialog = UITools.createDialog(component);
        titleLabel = new JLabel();
        infoLabel = new JLabel();
        profileCombo = new JComboBox();
        settingsTable = new JTable(new SettingsTableModel(this));
        firstButton = new JButton();
        secondButton = new JButton();
        thirdButton = new JButton();
        fourthButton = new JButton();
        settings = new Properties();
        keys = Collections.emptyList();
        // Runs last because it reads every component created above.
        initialize();
    }

    /**
     * The listener must be stored before setVisible, because setVisible(true) on a modal dialog
     * blocks until it is hidden or disposed, and button handlers need the listener meanwhile.
     */
    public void show(SettingsDialogListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing ends the modal wait started in show.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Returns null when nothing is selected; the cast holds because setProfiles adds only
     * TaggedProperties items.
     */
    public TaggedProperties getSelectedSettings() {
        return (TaggedProperties) profileCombo.getSelectedItem();
    }

    /**
     * Sorts a copy, so the caller's collection keeps its order. profiles must not be empty,
     * because selecting index 0 of an empty combo box throws IllegalArgumentException.
     */
    public void setProfiles(Collection<TaggedProperties> profiles) {
        List<TaggedProperties> sortedProfiles = new LinkedList<TaggedProperties>(profiles);
        Collections.sort(sortedProfiles, new TaggedProperties.TagComparator());

        profileCombo.removeAllItems();
        for (TaggedProperties p : sortedProfiles) {
            profileCombo.addItem(p);
            // When the static limit is nonzero, the loop stops after adding the first profile in
            // tag order.
            if(limit!=0) {
		        break;
		    }
        }
        // A change of selection here fires item events to the SelectionStateListener added in
        // bindListeners.
        profileCombo.setSelectedIndex(0);
    }

    public void selectProfile(TaggedProperties properties) {
        profileCombo.setSelectedItem(properties);
    }

    /**
     * Empties the table by swapping in an empty profile and key list, leaving the combo box
     * selection as it is.
     */
    public void reset() {
        settings = new Properties();
        keys = Collections.emptyList();
        refreshTable();
    }

    protected void onProfileChanged() {
        // The selected profile itself becomes settings, not a copy. Keys must be reloaded before
        // the refresh so the rows match it.
        settings = (TaggedProperties) profileCombo.getSelectedItem();
        loadKeys();
        refreshTable();
    }

    /**
     * These four handlers each pass this dialog to the listener, so the handler can read the
     * selection or call close.
     */
    protected void onFirstAction() {
        listener.handleFirstAction(this);
    }

    protected void onSecondAction() {
        listener.handleSecondAction(this);
    }

    protected void onThirdAction() {
        listener.handleThirdAction(this);
    }

    protected void onFourthAction() {
        listener.handleFourthAction(this);
    }

    /**
     * Order matters: columns are sized before the content pane is built, bindListeners needs the
     * content pane set by configureDialog for its key strokes, and texts are applied last.
     */
    private void initialize() {
        configureProfileCombo();
        configureDialog();
        bindListeners();
        applyTexts();
    }

    private void configureProfileCombo() {
        // Also sets up the settings table, so column configuration happens here rather than in
        // configureDialog.
        profileCombo.setRenderer(new TaggedPropertiesRenderer(this, null));
        configureTable();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing through the window frame does nothing by itself; the ServiceWindowCloseListener
        // added in bindListeners receives the event.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void bindListeners() {
        dialog.addWindowListener(new ServiceWindowCloseListener(this));
        profileCombo.addItemListener(new SelectionStateListener(this));
        firstButton.addActionListener(new SaveActionListener(this));
        secondButton.addActionListener(new SecondActionListener(this));
        thirdButton.addActionListener(new ThirdActionListener(this));
        fourthButton.addActionListener(new FourthActionListener(this));

        // Enter and Escape are bound on the content pane to the actions of the third and fourth
        // buttons.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[19], thirdButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[18], fourthButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(encodedStrings[5]));
        titleLabel.setText(resources.getString(encodedStrings[0]));
        infoLabel.setText(resources.getString(encodedStrings[9]));

        firstButton.setText(resources.getString(encodedStrings[4]));
        firstButton.setMnemonic(resources.getChar(encodedStrings[3]));

        secondButton.setText(resources.getString(encodedStrings[7]));
        secondButton.setMnemonic(resources.getChar(encodedStrings[2]));
        // Buttons are given equal widths in pairs: the first with the second, the third with the
        // fourth.
        UITools.makeSameWidth(firstButton, secondButton);

        thirdButton.setText(resources.getString(encodedStrings[10]));
        thirdButton.setMnemonic(resources.getChar(encodedStrings[1]));

        fourthButton.setText(resources.getString(encodedStrings[8]));
        fourthButton.setMnemonic(resources.getChar(encodedStrings[6]));

        UITools.makeSameWidth(thirdButton, fourthButton);
    }

    private void configureTable() {
        // The table model must supply at least two columns, or getColumn(1) below fails.
        settingsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        settingsTable.getTableHeader().setReorderingAllowed(false);

        settingsTable.getColumnModel().getColumn(0).setMinWidth(5);
        settingsTable.getColumnModel().getColumn(0).setPreferredWidth(5);

        settingsTable.getColumnModel().getColumn(1).setMinWidth(5);
        // The second column is preferred three times as wide as the first, and both may shrink to
        // 5 pixels.
        settingsTable.getColumnModel().getColumn(1).setPreferredWidth(15);

        settingsTable.putClientProperty(encodedStrings[21], Boolean.TRUE);
    }

    /**
     * Header, body and button panels are placed with BorderLayout constraints taken from the
     * string table.
     */
    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), encodedStrings[16]);
        panel.add(buildBodyPanel(), encodedStrings[17]);
        panel.add(buildButtonPanel(), encodedStrings[20]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(titleLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildBodyPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildFormPanel(), encodedStrings[16]);
        // Wrapping the table in a scroll pane shows its header and lets long key lists scroll.
        panel.add(new JScrollPane(settingsTable), encodedStrings[17]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent buildFormPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[13], encodedStrings[22], encodedStrings[23]));
        panel.add(infoLabel);
        panel.add(profileCombo, encodedStrings[24]);
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[13], encodedStrings[14], ""));
        panel.add(firstButton, encodedStrings[12]);
        panel.add(secondButton);
        panel.add(thirdButton, encodedStrings[11]);
        panel.add(fourthButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * propertyNames also walks the profile's default properties, so inherited names appear once
     * each as well. Natural String order sorts by char code, so "B" comes before "a". With the
     * static limit nonzero, only the first enumerated name is kept.
     */
    private void loadKeys() {
        keys = CollectionTools.newLinkedList();
        for (Enumeration e = settings.propertyNames(); e.hasMoreElements(); ){
		  keys.add(e.nextElement().toString());
		  if(limit!=0) {
		      break;
		  }
	  }
	  Collections.sort(keys);
	}

  /**
   * Marks all model data as changed, so the table queries its model again for every row.
   */
  private void refreshTable() {
		((SettingsTableModel) settingsTable.getModel()).fireTableDataChanged();
	}

    /**
     * Shared static switch: any nonzero value makes setProfiles and loadKeys stop after one
     * element.
     */
    public static int limit;

    /**
     * Only arrays shorter than two chars get their first char flipped; longer ones are returned
     * unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    /**
     * Same five-position repeating XOR as in the other dialogs, but with this class's own keys;
     * returns the interned string.
     */
    private static String xorDecode(char[] strChars) {
        for (int i = 0, len = strChars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 107;
                    break;
            }
            strChars[i] = (char) (strChars[i] ^ key);
        }
        return new String(strChars).intern();
    }
}
