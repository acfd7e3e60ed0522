/*
 * Builds the Swing panel for the file-store datastore tab. The panel holds a label, a path field
 * and a browse button in a scrolled MigLayout panel, with a variables button below. Button actions
 * and tab activate and deactivate calls go to a FileStoreViewListener, so setListener must run
 * before any of them fire. It records the text component on the other side of a focus change, so
 * an inserted variable lands in that field. It also owns the public static counter shared with the
 * presenter and FileChooserHelper, and decodes its layout strings and resource keys when the class
 * loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.file;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class FileStoreDatastoreView implements DomainTab {

    private final ClipboardMenuController clipboard;
    private final Resources resources;
    private final JPanel contentPanel;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JButton browseButton;
    private final JButton variablesButton;

    private FileStoreViewListener listener;
    private TextElement focusedElement;

    /**
     * Static, so one value is shared by every view, the presenter and the chooser helper; it
     * starts at 0.
     */
    public static int counter;

    /**
     * By use: 0 is the tab title, 1 the browse button's constraint, 2–4 and 14 MigLayout
     * constraints, 5–9 label and button text and mnemonic keys, 10 the description key, 11 the
     * bundle name, and 12 and 13 BorderLayout positions.
     */
    private static final String[] strings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    public FileStoreDatastoreView(ClipboardMenuController clipboard) {
        // Read before the UI is built; if it was nonzero, breakRequested is incremented once
        // initialize has finished.
        int counterValue = FileStoreDatastoreView.counter;
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;

        this.resources = new Resources(strings[11]);
        this.contentPanel = new JPanel();
        this.pathLabel = new JLabel();
        this.pathField = new JTextField();
        this.browseButton = new JButton();
        this.variablesButton = new JButton();
        // Stays a NullElement until the first focus change records a text component.
        this.focusedElement = new TextElement.NullElement();

        initialize();

        if (counterValue != 0) {
            AbstractEvent.breakRequested = ++AbstractEvent.breakRequested;
        }
    }

    public void setListener(FileStoreViewListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return strings[0];
    }

    public String getDescription() {
        return resources.getString(strings[10]);
    }

    public JComponent getComponent() {
        return contentPanel;
    }

    /**
     * Activating the tab triggers submit, and deactivating it triggers refresh, so both need the
     * listener set first.
     */
    public void activate() {
        listener.submit();
    }

    public void deactivate() {
        listener.refresh();
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String directory) {
        pathField.setText(directory);
    }

    public void insertText(String text) {
        focusedElement.insertText(text);
    }

    protected void onBrowseAction() {
        listener.browse();
    }

    protected void onVariables() {
        listener.showError();
    }

    /**
     * The opposite component is the other party to the focus change; only a JTextComponent becomes
     * the insertion target, and anything else resets it to a NullElement.
     */
    protected void onFocusChanged(FocusEvent event) {
        Component component = event.getOppositeComponent();
        focusedElement = component instanceof JTextComponent
                ? new TextElement.JTextComponentElement((JTextComponent) component)
                : new TextElement.NullElement();
    }

    private void initialize() {
        // The components are placed before their texts and listeners are applied.
        layoutPanels();
        applyTexts();
        bindListeners();
    }

    private void layoutPanels() {
        // The 12 is the vertical gap between the scrolled path panel and the button panel.
        contentPanel.setLayout(new BorderLayout(0, 12));
        contentPanel.add(new JScrollPane(createPathPanel()), strings[12]);
        contentPanel.add(createButtonPanel(), strings[13]);
    }

    private void applyTexts() {
        pathLabel.setText(resources.getString(strings[5]));
        browseButton.setText(resources.getString(strings[6]));
        // The browse button's mnemonic key is index 9 and the variables button's is index 7, while
        // their text keys are 6 and 8.
        browseButton.setMnemonic(resources.getChar(strings[9]));
        variablesButton.setText(resources.getString(strings[8]));
        variablesButton.setMnemonic(resources.getChar(strings[7]));

    }

    private void bindListeners() {
        browseButton.addActionListener(new BrowseActionListener(this));
        variablesButton.addFocusListener(new SpaceKeyClearAdapter(this));
        variablesButton.addActionListener(new VariablesActionListener(this));
        // Attaches the clipboard menu only to the path field.
        clipboard.bind(pathField);
    }

    private JPanel createPathPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[4], strings[2]));
        panel.add(pathLabel);
        panel.add(pathField);
        panel.add(browseButton, strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Uses the same layout constraint as the path panel, with an empty third constraint.
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[14], ""));
        panel.add(variablesButton);
        return panel;
    }


    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        char[] ret = chars;
        if (ret.length < 2) {
            // A one-char input also has its first char XORed with 19 before decode runs.
            ret[0] ^= 19;
        }
        return ret;
    }

    private static String decode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            // Keys cycle 11, 126, 50, 94, 19 by index modulo 5; index 6 gives 6 % 5 = 1, so the
            // key is 126.
            chars[i] ^= switch (i % 5) {
                case 0 -> 11;
                case 1 -> 126;
                case 2 -> 50;
                case 3 -> 94;
                default -> 19;
            };
        }
        return new String(chars).intern();
    }
}
