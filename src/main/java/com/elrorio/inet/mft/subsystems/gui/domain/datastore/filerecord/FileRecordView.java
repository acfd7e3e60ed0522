/*
 * Builds a Swing panel with a label, a path text field, a browse button and a confirm button, and
 * exposes it as a DomainTab. Button actions and the tab's activate and deactivate calls are
 * forwarded to the FileRecordListener set through setListener, which must happen before any of
 * them fire. insertText goes to the text component that updateTextElement last recorded from a
 * focus event. The public static enabled flag is shared with FileChooserHelper and
 * FileRecordController.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord;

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

public class FileRecordView implements DomainTab {

    private final ClipboardMenuController clipboardMenuController;
    private final Resources resources;

    private final JPanel panel;
    private final JLabel label;
    private final JTextField pathField;
    private final JButton browseButton;
    private final JButton confirmButton;

    private FileRecordListener listener;
    /**
     * Starts as a NullElement, so insertText has no target until updateTextElement records a text
     * component.
     */
    private TextElement textElement;

    /**
     * Index 0 names the bundle, 1 is the title returned as is, and 7 and 8 are BorderLayout
     * constraints. Indexes 2 to 5 and 14 are MigLayout constraints, and 6 and 9 to 13 are resource
     * keys.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    /**
     * Mutable and shared by every instance; it is read here in the constructor, in updateFields,
     * and in FileChooserHelper.browseDirectory.
     */
    public static boolean enabled = false;

    public FileRecordView(ClipboardMenuController clipboardMenuController) {
        // The flag is sampled before init, and when it was set the shared break counter is
        // incremented once after the components are built.
        boolean eventEnabled = FileRecordView.enabled;
        Parameters.assertNotNull(clipboardMenuController);
        this.clipboardMenuController = clipboardMenuController;
        resources = new Resources(strings[0]);
        panel = new JPanel();

        label = new JLabel();
        pathField = new JTextField();
        browseButton = new JButton();

        // Confirm
        confirmButton = new JButton();
        textElement = new TextElement.NullElement();
        init();
        if (eventEnabled) {
            int count = AbstractEvent.breakRequested;
            count++;
            AbstractEvent.breakRequested = count;
        }
    }

    public void setListener(FileRecordListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        // Unlike getDescription, the title is returned without a bundle lookup.
        return strings[1];
    }

    @Override
    public String getDescription() {
        return resources.getString(strings[6]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void activate() {
        // Activating the tab runs the listener's confirm, so the path is validated and submitted
        // each time the tab is activated.
        listener.confirm();
    }

    @Override
    public void deactivate() {
        listener.refresh();
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String value) {
        pathField.setText(value);
    }

    public void insertText(String text) {
        textElement.insertText(text);
    }

    protected void fireBrowse() {
        listener.browse();
    }

    /**
     * The confirm button opens the variable selector through chooseFile rather than calling the
     * listener's confirm.
     */
    protected void fireConfirm() {
        listener.chooseFile();
    }

    protected void updateTextElement(FocusEvent e) {
        // The opposite component is the one on the other side of the focus change. Any component
        // that is not a JTextComponent, or none at all, gives a NullElement, and later insertions
        // are then dropped.
        Component component = e.getOppositeComponent();
        textElement = component instanceof JTextComponent
                ? new TextElement.JTextComponentElement((JTextComponent) component)
                : new TextElement.NullElement();
    }

    // private

    private void init() {
        // Components are placed into their panels first, then texts and mnemonics are filled in,
        // then listeners are attached.
        layoutComponents();
        populateLabels();
        bindListeners();
    }

    private void layoutComponents() {
        // The 12-pixel vertical gap separates the scrollable path panel from the button panel.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(createPathPanel()), strings[8]);
        panel.add(createButtonPanel(), strings[7]);
    }

    private void populateLabels() {
        label.setText(resources.getString(strings[12]));
        browseButton.setText(resources.getString(strings[11]));
        browseButton.setMnemonic(resources.getChar(strings[13]));
        confirmButton.setText(resources.getString(strings[10]));
        confirmButton.setMnemonic(resources.getChar(strings[9]));
    }

    private void bindListeners() {
        browseButton.addActionListener(new BrowseActionListener(this));
        confirmButton.addFocusListener(new SpaceKeyClearAdapter(this));
        confirmButton.addActionListener(new ConfirmActionListener(this));
        // The clipboard menu is bound only to the path field.
        clipboardMenuController.bind(pathField);
    }

    private JPanel createPathPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[3], strings[2]));
        panel.add(label);
        panel.add(pathField);
        panel.add(browseButton, strings[5]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Shares the layout constraints at index 4 with the path panel and uses empty row
        // constraints.
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[14], ""));
        panel.add(confirmButton);
        return panel;
    }

    /**
     * Same XOR scheme as the other decode methods, with this file's five keys and the same extra
     * XOR on index 0 for arrays shorter than two chars.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xF;
        }
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 'O'; break;
                case 1: chars[i] ^= '@'; break;
                case 2: chars[i] ^= 'V'; break;
                case 3: chars[i] ^= 'j'; break;
                default: chars[i] ^= 0xF; break;
            }
        }
        return new String(chars).intern();
    }

}
