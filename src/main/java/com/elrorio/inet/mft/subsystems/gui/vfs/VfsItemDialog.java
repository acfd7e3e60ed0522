/*
 * Builds a modal Swing dialog for entering a virtual file system item: a path, then either a new
 * value or a choice from existing entries, plus option checkboxes. The constructor creates every
 * component and then calls init, which lays them out, applies localized labels from Resources,
 * registers Enabler bindings and listeners, and sets defaults. Callers fill the fields through
 * setters or reset, call open with a RuleEntryListener, and read the fields back through getters.
 * The onX handlers forward to that listener with this dialog. The package-visible filterEnabled
 * and exclusionEnabled flags are shared with the condition objects that gate the filter and
 * exclusion controls.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/** VFS item entry dialog. */
public class VfsItemDialog {

    // ============================================================================
    //  VfsItemDialog
    // ============================================================================

    /** Strings. */
    private static final String strings[] = {
      /* 00 */ decodeString(toCharBuffer("")),
      /* 01 */ decodeString(toCharBuffer("")),
      /* 02 */ decodeString(toCharBuffer("")),
      /* 03 */ decodeString(toCharBuffer("")),
      /* 04 */ decodeString(toCharBuffer("")),
      /* 05 */ decodeString(toCharBuffer("")),
      /* 06 */ decodeString(toCharBuffer("")),
      /* 07 */ decodeString(toCharBuffer("")),
      /* 08 */ decodeString(toCharBuffer("")),
      /* 09 */ decodeString(toCharBuffer("")),
      /* 10 */ decodeString(toCharBuffer("")),
      /* 11 */ decodeString(toCharBuffer("")),
      /* 12 */ decodeString(toCharBuffer("")),
      /* 13 */ decodeString(toCharBuffer("")),
      /* 14 */ decodeString(toCharBuffer("")),
      /* 15 */ decodeString(toCharBuffer("")),
      /* 16 */ decodeString(toCharBuffer("")),
      /* 17 */ decodeString(toCharBuffer("")),
      /* 18 */ decodeString(toCharBuffer("")),
      /* 19 */ decodeString(toCharBuffer("")),
      /* 20 */ decodeString(toCharBuffer("")),
      /* 21 */ decodeString(toCharBuffer("")),
      /* 22 */ decodeString(toCharBuffer("")),
      /* 23 */ decodeString(toCharBuffer("")),
      /* 24 */ decodeString(toCharBuffer("")),
      /* 25 */ decodeString(toCharBuffer("")),
      /* 26 */ decodeString(toCharBuffer("")),
      /* 27 */ decodeString(toCharBuffer("")),
      /* 28 */ decodeString(toCharBuffer("")),
      /* 29 */ decodeString(toCharBuffer("")),
      /* 30 */ decodeString(toCharBuffer("")),
      /* 31 */ decodeString(toCharBuffer("")),
      /* 32 */ decodeString(toCharBuffer("")),
      /* 33 */ decodeString(toCharBuffer("")),
      /* 34 */ decodeString(toCharBuffer("")),
      /* 35 */ decodeString(toCharBuffer("")),
      /* 36 */ decodeString(toCharBuffer("")),
      /* 37 */ decodeString(toCharBuffer("")),
      /* 38 */ decodeString(toCharBuffer("")),
      /* 39 */ decodeString(toCharBuffer("")),
      /* 40 */ decodeString(toCharBuffer("")),
      /* 41 */ decodeString(toCharBuffer(""))
    };

    /** Default dimension. */
    private static final Dimension DEFAULT_SIZE = new Dimension(500, 530);

    /** Context menu. */
    private final ClipboardMenuController clipboardMenu;
    /** Localization resources. */
    private final Resources resources;
    /** Dialog. */
    private final JDialog dialog;

    /** Header. */
    private final JLabel headerLabel;

    /** Field. */
    private final JLabel fieldLabel;
    /** Path. */
    private final JTextField pathField;

    /** Primary directive. */
    private final JRadioButton primaryRadio;
    /** Value. */
    private final JTextField valueField;
    /** Browse button. */
    private final JButton browseButton;

    /** Existing directive. */
    private final JRadioButton existingRadio;
    /** Existing combo box. */
    private final JComboBox existingCombo;

    /** Recursive flag. */
    private final JCheckBox recursiveCheck;
    /** Overwrite flag. */
    private final JCheckBox overwriteCheck;

    /** Filter flag. */
    private final JCheckBox filterCheck;
    /** Filter button. */
    private final JButton filterButton;
    /** Exclusion flag. */
    private final JCheckBox exclusionCheck;
    /** Exclusion button. */
    private final JButton exclusionButton;

    /** Hidden flag. */
    private final JCheckBox hiddenCheck;
    /** Read only flag. */
    private final JCheckBox readOnlyCheck;

    /** Add button. */
    private final JButton addButton;
    /** Help button. */
    private final JButton helpButton;
    /** OK button. */
    private final JButton okButton;
    /** Cancel button. */
    private final JButton cancelButton;

    /** Focused element. */
    private TextElement focusedElement;

    /** Filter enabled flag. */
    boolean filterEnabled;
    /** Exclusion enabled flag. */
    boolean exclusionEnabled;

    /** Presenter. */
    private RuleEntryListener presenter;

    /** Creates dialog. */
    public VfsItemDialog(Component parent, ClipboardMenuController clipboardMenu) {
        boolean fastPath = VirtualFileListPanel.fastPath;
        // clipboardMenu is checked before any component is built, because bindListeners attaches
        // it to the path and value fields during init.
        Parameters.assertNotNull(clipboardMenu);

        this.clipboardMenu = clipboardMenu;
        // Every label text and mnemonic in applyLabels is looked up through this instance, so it
        // must exist before init runs.
        this.resources = new Resources(strings[31]);
        dialog = UITools.createDialog(parent);

        headerLabel = new JLabel();

        fieldLabel = new JLabel();
        pathField = new JTextField();

        primaryRadio = new JRadioButton();
        valueField = new JTextField();
        browseButton = new JButton();

        existingRadio = new JRadioButton();
        existingCombo = new JComboBox();

        recursiveCheck = new JCheckBox();
        overwriteCheck = new JCheckBox();

        filterCheck = new JCheckBox();
        filterButton = new JButton();
        exclusionCheck = new JCheckBox();
        exclusionButton = new JButton();

        hiddenCheck = new JCheckBox();
        readOnlyCheck = new JCheckBox();

        addButton = new JButton();
        helpButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        // Starts with a NullElement so write has a target before any text field has been tracked;
        // trackFocus replaces it later.
        focusedElement = new TextElement.NullElement();

        // init must run only after every final component field is assigned, since it lays out,
        // labels and binds all of them.
        init();
        if (AbstractEvent.flowCounter != 0) {
            VirtualFileListPanel.fastPath = !fastPath;
        }
    }

    public JDialog getDialog() {
        return dialog;
    }

    /** Opens dialog with specified listener. */
    public void open(RuleEntryListener listener) {
        Parameters.assertNotNull(listener);
        // The presenter is stored before the dialog is shown, because the onX handlers call it and
        // have nothing else to call.
        this.presenter = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        // The dialog was made modal in configureDialog, so this call blocks until the dialog is
        // hidden or disposed, for example through close.
        dialog.setVisible(true);
    }

    /** Closes dialog. */
    public void close() {
        // Disposing the modal dialog lets a pending setVisible call in open return to its caller.
        dialog.dispose();
    }

    /** Returns path. */
    public String getPath() {
        return pathField.getText();
    }

    /** Sets path. */
    public void setPath(String path) {
        // A null or empty path falls back to the separator string, so setPath("") and
        // setPath(null) both show PathUtils.separatorString().
        pathField.setText(path != null && path.length() > 0 ? path : PathUtils.separatorString());
    }

    /** Returns value. */
    public String getValue() {
        return valueField.getText();
    }

    /** Sets value. */
    public void setValue(String value) {
        valueField.setText(value);
    }

    /** Sets primary directive flag. */
    public void setPrimarySelected(boolean selected) {
        primaryRadio.setSelected(selected);
    }

    /** Sets existing items. */
    public void setExistingItems(Collection<String> items) {
        boolean fastPath = VirtualFileListPanel.fastPath;
        // Old entries are cleared first, so the combo reflects only the given collection.
        existingCombo.removeAllItems();
        for (String element : items) {
            existingCombo.addItem(element);
            if (fastPath) break;
        }
        
        // items must be non-null. The existing radio is enabled only when items is non-empty, and
        // it is always deselected here, so a caller restoring an earlier choice must call
        // setExistingSelected after this method.
        existingRadio.setEnabled(!items.isEmpty());
        existingRadio.setSelected(false);
    }

    /** Returns selected existing rule or {@code null}. */
    public String getSelectedExisting() {
        // The combo is read only when the existing radio is selected, so this returns null
        // whenever the primary directive is chosen, even if the combo shows an item. Only Strings
        // are ever added to the combo, by setExistingItems.
        return existingRadio.isSelected() ? (String) existingCombo.getSelectedItem() : null;
    }

    /** Allows to select existing item in existing combo. */
    public void setSelectedExisting(String item) {
        // Only the combo selection changes; getSelectedExisting still returns null unless the
        // existing radio is also selected.
        existingCombo.setSelectedItem(item);
    }

    /** Sets selected directive flag. */
    public void setExistingSelected(boolean selected) {
        existingRadio.setSelected(selected);
    }

    /** Checks whether directive is selected. */
    public boolean isExistingSelected() {
        return existingRadio.isSelected();
    }

    /** Checks if recursive flag is set. */
    public boolean isRecursiveSelected() {
        return recursiveCheck.isSelected();
    }

    /** Sets recursive flag. */
    public void setRecursiveSelected(boolean selected) {
        recursiveCheck.setSelected(selected);
    }

    /** Checks if overwrite flag is selected. */
    public boolean isOverwriteSelected() {
        return overwriteCheck.isSelected();
    }

    /** Sets overwrite flag. */
    public void setOverwriteSelected(boolean selected) {
        overwriteCheck.setSelected(selected);
    }

    /** Checks if read-only flag is selected. */
    public boolean isReadOnlySelected() {
        return readOnlyCheck.isSelected();
    }

    /** Sets read-only flag. */
    public void setReadOnlySelected(boolean selected) {
        readOnlyCheck.setSelected(selected);
    }

    /** Checks if hidden flag is selected. */
    public boolean isHiddenSelected() {
        return hiddenCheck.isSelected();
    }

    /** Sets hidden flag. */
    public void setHiddenSelected(boolean selected) {
        hiddenCheck.setSelected(selected);
    }

    /** Checks if regular expression filter is selected. */
    public boolean isFilterSelected() {
        return filterCheck.isSelected();
    }

    /** Sets regular expression filter flag. */
    public void setFilterSelected(boolean selected) {
        filterCheck.setSelected(selected);
    }

    /** Enables regular expression filter. */
    public void setFilterEnabled(boolean enabled) {
        // The flag is stored for DialogEnabledCondition and setInputEnabled. The button is enabled
        // only when the feature is enabled and the checkbox is ticked; for example, enabled true
        // with the box unticked leaves filterButton disabled.
        filterEnabled = enabled;
        filterCheck.setEnabled(enabled);
        filterButton.setEnabled(enabled && filterCheck.isSelected());
    }

    /** Checks if exclusion filter is selected. */
    public boolean isExclusionSelected() {
        return exclusionCheck.isSelected();
    }

    /** Sets regular expression exclusion flag. */
    public void setExclusionSelected(boolean selected) {
        exclusionCheck.setSelected(selected);
    }

    /** Enables regular expression exclusion. */
    public void setExclusionEnabled(boolean enabled) {
        // Mirrors setFilterEnabled: the flag is kept for setInputEnabled, and exclusionButton
        // turns on only when enabled is true and exclusionCheck is ticked.
        exclusionEnabled = enabled;
        exclusionCheck.setEnabled(enabled);
        exclusionButton.setEnabled(enabled && exclusionCheck.isSelected());
    }

    /** Writes text into current field. */
    public void write(String text) {
        // Inserts into the text component last recorded by trackFocus, or into the NullElement set
        // at construction if none has been recorded.
        focusedElement.insertText(text);
    }

    /** Returns dialog to default, empty state. */
    public void reset() {
        // Restores the defaults: separator path, empty value, primary directive, recursive and
        // overwrite on, and every other flag off. It does not touch the combo contents or any
        // enabled state.
        pathField.setText(PathUtils.separatorString());
        valueField.setText("");
        primaryRadio.setSelected(true);
        existingRadio.setSelected(false);
        recursiveCheck.setSelected(true);
        overwriteCheck.setSelected(true);
        filterCheck.setSelected(false);
        exclusionCheck.setSelected(false);
        readOnlyCheck.setSelected(false);
        hiddenCheck.setSelected(false);
    }

    /** Enables/disables existing directive element. */
    protected void setExistingEnabled(boolean enabled) {
        // Affects only the combo; the existing radio's enabled state is set in setExistingItems.
        existingCombo.setEnabled(enabled);
    }

    /** Enables/disables input elements. */
    protected void setInputEnabled(boolean enabled) {
        // The filter and exclusion buttons are not changed here; only their checkboxes are gated.
        valueField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        recursiveCheck.setEnabled(enabled);
        overwriteCheck.setEnabled(enabled);
        // Each checkbox needs both the input switch and its own feature flag. For example,
        // setInputEnabled(true) with filterEnabled false still leaves filterCheck disabled.
        filterCheck.setEnabled(enabled && filterEnabled);
        exclusionCheck.setEnabled(enabled && exclusionEnabled);
    }

    /** Delegates to presenter. */
    protected void onBrowse() {
        // Each onX handler passes this dialog to a presenter callback so the presenter can read
        // and change the fields. The callback names differ from the handler names, so go by the
        // call, not the name. The presenter is assigned only in open, so these handlers rely on
        // open having run.
        presenter.onCreate(this);
    }

    /** Delegates to presenter. */
    protected void onFilter() {
        presenter.onDelete(this);
    }

    /** Delegates to presenter. */
    protected void onFilterOptions() {
        presenter.onEdit(this);
    }

    /** Delegates to presenter. */
    protected void onExclusion() {
        presenter.onOpen(this);
    }

    /** Delegates to presenter. */
    protected void onExclusionOptions() {
        presenter.onMoveDown(this);
    }

    /** Delegates to presenter. */
    protected void onHidden() {
        presenter.onClose(this);
    }

    /** Delegates to presenter. */
    protected void onReadOnly() {
        presenter.onMoveUp(this);
    }

    /** Finds and tracks focused element. */
    protected void trackFocus(FocusEvent event) {
        // The opposite component is the other side of this focus change. Only text components are
        // tracked; any other component, or none, resets the target to a NullElement, so write then
        // goes nowhere visible.
        Component opposite = event.getOppositeComponent();
        focusedElement = opposite instanceof JTextComponent 
                ? new TextElement.JTextComponentElement((JTextComponent) opposite) : new TextElement.NullElement();
    }

    /** Performs initialization. */
    private void init() {
        // configureDialog must come before bindListeners, because setupKeyStrokes reads the
        // content pane it installs. setDefaultState runs last, after the bindings are registered.
        configureDialog();
        applyLabels();
        bindListeners();
        setDefaultState();
    }

    /** Configures dialog. */
    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // With DO_NOTHING_ON_CLOSE the window's close control does not hide the dialog by itself;
        // closing is left to the window listener added in bindListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        // DEFAULT_SIZE is fixed at 500 by 530 pixels rather than packed to the content.
        dialog.setSize(DEFAULT_SIZE);
    }

    /** Applies labels. */
    private void applyLabels() {
        dialog.setTitle(resources.getString(strings[12]));

        headerLabel.setText(resources.getString(strings[26]));

        fieldLabel.setText(resources.getString(strings[29]));

        primaryRadio.setText(resources.getString(strings[18]));
        browseButton.setText(resources.getString(strings[19]));
        browseButton.setMnemonic(resources.getChar(strings[23]));

        existingRadio.setText(resources.getString(strings[14]));

        recursiveCheck.setText(resources.getString(strings[8]));
        overwriteCheck.setText(resources.getString(strings[25]));

        filterCheck.setText(resources.getString(strings[20]));
        filterButton.setText(resources.getString(strings[21]));
        exclusionCheck.setText(resources.getString(strings[24]));
        exclusionButton.setText(resources.getString(strings[22]));

        hiddenCheck.setText(resources.getString(strings[16]));
        readOnlyCheck.setText(resources.getString(strings[15]));

        addButton.setText(resources.getString(strings[13]));
        addButton.setMnemonic(resources.getChar(strings[27]));
        helpButton.setText(resources.getString(strings[30]));
        helpButton.setMnemonic(resources.getChar(strings[28]));
        okButton.setText(resources.getString(strings[10]));
        okButton.setMnemonic(resources.getChar(strings[9]));
        cancelButton.setText(resources.getString(strings[17]));
        cancelButton.setMnemonic(resources.getChar(strings[11]));

        // This runs after the button texts are set, since the shared width depends on the label
        // lengths.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    /** Binds listeners. */
    private void bindListeners() {
        UITools.group(primaryRadio, existingRadio);
        Enabler.bind(primaryRadio, valueField, browseButton, recursiveCheck, overwriteCheck);
        // The filter and exclusion controls depend on the primary radio and on a condition object
        // holding this dialog. The DialogEnabledCondition shown reads filterEnabled at the time it
        // is asked.
        Enabler.bindWithCondition(primaryRadio, new DialogEnabledCondition(this), filterCheck, filterButton);
        Enabler.bindWithCondition(primaryRadio, new FileViewEnabledCondition(this), exclusionCheck, exclusionButton);
        Enabler.bind(existingRadio, existingCombo);
        Enabler.bind(filterCheck, filterButton);
        Enabler.bind(exclusionCheck, exclusionButton);

        // Each listener receives this dialog, so it can reach the dialog's onX handlers and
        // fields.
        dialog.addWindowListener(new DialogWindowCloseListener(this));
        browseButton.addActionListener(new FileViewCommandListener(this));
        filterButton.addActionListener(new CancelActionListener(this));
        exclusionButton.addActionListener(new CloseActionListener(this));

        addButton.addActionListener(new ApplyActionListener(this));
        helpButton.addActionListener(new ReadOnlyActionListener(this));
        helpButton.addFocusListener(new HelpFocusListener(this));
        okButton.addActionListener(new ParentRefreshListener(this));
        cancelButton.addActionListener(new FileViewActionListener(this));

        // Only the path and value fields get the clipboard context menu; no other component is
        // bound to it.
        clipboardMenu.bind(pathField);
        clipboardMenu.bind(valueField);

        // This needs the content pane installed by configureDialog, which init runs earlier.
        setupKeyStrokes();
    }

    /** Sets default state. */
    private void setDefaultState() {
        // The primary directive is the starting choice. The filter and exclusion buttons start
        // disabled because both checkboxes start unticked.
        primaryRadio.setSelected(true);

        // A non-editable combo restricts the existing choice to the items supplied by
        // setExistingItems.
        existingCombo.setEditable(false);
        filterButton.setEnabled(false);
        exclusionButton.setEnabled(false);
    }

    /** Builds content pane. */
    private JComponent buildContentPane() {
        // BorderLayout with no gaps. The header, form and button panels are placed by the region
        // constraints held in the strings table.
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), strings[6]);
        contentPane.add(buildFormPanel(), strings[7]);
        contentPane.add(buildButtonPanel(), strings[5]);
        return contentPane;
    }

    /** Builds header. */
    private JPanel buildHeaderPanel() {
        // Left-aligned flow with 12-pixel horizontal and vertical gaps on a white background; the
        // etched border sets the header apart from the form below.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    /** Builds form panel. */
    private JPanel buildFormPanel() {
        // The layout, column and row constraints come from the strings table. Components are
        // placed in the order of these add calls, each with an optional cell constraint from the
        // same table; those without one take the layout defaults.
        JPanel formPanel = new JPanel(new MigLayout(strings[4], strings[32], strings[40]));
        formPanel.add(fieldLabel, strings[38]);
        formPanel.add(pathField, strings[39]);

        formPanel.add(primaryRadio);
        formPanel.add(valueField, strings[34]);

        formPanel.add(browseButton, strings[36]);

        formPanel.add(existingRadio);
        formPanel.add(existingCombo, strings[41]);

        formPanel.add(recursiveCheck, strings[33]);
        formPanel.add(overwriteCheck, strings[33]);

        formPanel.add(filterCheck, strings[37]);
        formPanel.add(filterButton, strings[41]);

        formPanel.add(exclusionCheck, strings[37]);
        formPanel.add(exclusionButton, strings[41]);

        // The hidden and read-only checkboxes share the same constraint as the path field.
        formPanel.add(hiddenCheck, strings[39]);
        formPanel.add(readOnlyCheck, strings[39]);

        formPanel.add(addButton, strings[35]);

        formPanel.setBorder(UITools.createDataBorder());
        return formPanel;
    }

    /** Builds buttons panel. */
    private JPanel buildButtonPanel() {
        // Passes an empty row constraint; the help, OK and cancel buttons are placed in add order,
        // with only the OK button given an extra cell constraint.
        JPanel buttonPanel = new JPanel(new MigLayout(strings[4], strings[2], ""));
        buttonPanel.add(helpButton);
        buttonPanel.add(okButton, strings[3]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    /** Setups key strokes. */
    private void setupKeyStrokes() {
        // Enter and Escape on the content pane are mapped to the Action objects attached to the OK
        // and Cancel buttons at this point. Each mapping is keyed by its own entry from the
        // strings table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[0], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], cancelButton.getAction());
    }

    /** Returns char buffer representation of specified string. */
    private static char[] toCharBuffer(String s) {
        char data[] = s.toCharArray();
        if (data.length < 2) {
            data[0] ^= 41;
        }
        return data;
    }

    /** Decodes specified string. */
    private static String decodeString(char data[]) {
        // Each character is XORed in place with a key picked by its index modulo 5, so the key
        // pattern repeats every five characters. The decoded array becomes an interned String.
        for (int i = 0, l = data.length; i < l; i++) {
            int k = 0;
            switch (i % 5) {
                case 0 : k = 73; break;
                case 1 : k = 64; break;
                case 2 : k = 43; break;
                case 3 : k = 106; break;
                default : k = 41;
            }
            data[i] ^= k;
        }
        return new String(data).intern();
    }

}
