/*
 * A tab that shows a Properties object in a single-selection two-column table, with a sorted list
 * of property names kept beside it. setProperties swaps in a new object, rebuilds that name list
 * and then refreshes the table. A test button hands the panel to
 * PropertiesPanelListener.onTestRequested. When onFocusChanged receives a focus event, it records
 * the text component on the other side of the change and restarts cell editing with that
 * component's caret position. insertIntoFocused then writes a wrapped variable into the recorded
 * component.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.TextElement;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class PropertiesPanel implements TabItem {

    final Resources resources = new Resources(strings[4]);
    /**
     * Viewport height in pixels used by configureTableColumns.
     */
    private static final int tableHeight = 250;

    private final JPanel panel;
    private final JTable table;
    private final JButton testButton;

    private PropertiesPanelListener listener;
    private TextElement focusedElement;

    Properties properties;
    List<String> keys; // Sorted property names.
         

    public PropertiesPanel() {
        panel = new JPanel();
        properties = new Properties();
        // Collections.emptyList is immutable, so reloadKeys builds a fresh list instead of adding
        // to this one.
        keys = Collections.emptyList();
        table = new JTable(new PropertiesTableModel(this));
        testButton = new JButton();
        focusedElement = new TextElement.NullElement(); // Until a text component has had focus, insertions go to a null element.
        initComponents();
    }

    public void setListener(PropertiesPanelListener value) {
        Parameters.assertNotNull(value);
        listener = value;
    }

    public String getTitle() {
        return resources.getString(strings[2]);
    }

    public JComponent initialize() {
        return panel;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties value) {
        // The assignment, reloadKeys and refreshTable must run in this order so the table re-reads
        // names taken from the new object.
        properties = value;
        reloadKeys();
        refreshTable();
    }

    // Inserts the quoted text into the last focused text component.
    public void insertIntoFocused(String variable) {
        focusedElement.insertText(RegexFunctions.wrap(variable));
        // After inserting, the cell-editing client property is set back to true.
        setCellEditing(true);
    }

    /// Event handling
    protected void onButtonClicked() {
        listener.onTestRequested(this);
    }

    // Remembers the text component that lost focus and restores cell editing with its caret.
    protected void onFocusChanged(FocusEvent event) {
        // getOppositeComponent is the component on the other side of the focus change, and it is
        // null when focus moves to another window. A null or non-text component resets to the null
        // element.
        Component component = event.getOppositeComponent();
        if (!(component instanceof JTextComponent)) {
            focusedElement = new TextElement.NullElement();
            return;
        }

        JTextComponent textComponent = (JTextComponent) component;
        focusedElement = new TextElement.JTextComponentElement(textComponent);
        // The caret is read before editing restarts and is restored on the new editor at the end.
        // For example, a caret at 4 in the old field leaves the editor's caret at 4.
        int position = textComponent.getCaretPosition();

        setCellEditing(false);
        // With no selected cell, getSelectedRow returns -1 and editCellAt starts no edit. The
        // editor lookup then fails the instanceof test, so no caret is restored.
        table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());
        Component editor = table.getEditorComponent();

        if (editor instanceof JTextComponent) {
            JTextComponent value = (JTextComponent) editor;
            value.setCaretPosition(position);
        }
    }

    /// Lifecycle
    private void initComponents() {
        initTable();
        initLayout();
        initListeners();
        initText();
    }

    private void initTable() {
        configureTableColumns();
    }

    private void initLayout() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), strings[8]);
        panel.add(buildButtonPanel(), strings[7]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initListeners() {
        testButton.addActionListener(new PropertiesActionListener(this));
        testButton.addFocusListener(new FocusGainAdapter(this));
    }

    private void initText() {
        testButton.setText(resources.getString(strings[0]));
        testButton.setMnemonic(resources.getChar(strings[1]));
    }

    /// Helpers
    private void configureTableColumns() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);

        // The two columns have minimum widths of 5 and preferred widths of 5 and 15, so they can
        // shrink far when the panel narrows.
        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5);

        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);

        // The viewport takes the table's own preferred width but a fixed height of 250.
        table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, tableHeight));
    }

    private JComponent buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[5], ""));
        panel.add(testButton);
        return panel;
    }

    private void reloadKeys() {
        int flag = LinkExpiresPanel.counter;
        keys = CollectionTools.newLinkedList();
        // propertyNames also includes names inherited from the Properties defaults, so keys can
        // list entries that getProperty resolves only through those defaults.
        for (Enumeration i = properties.propertyNames(); i.hasMoreElements();) {
            keys.add(i.nextElement().toString());
            if (flag != 0) break;
        }
        // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(keys);
    }

    private void setCellEditing(boolean value) {
        // The flag is stored as a table client property under a fixed key. It is set to false
        // before editCellAt in onFocusChanged and back to true after insertIntoFocused.
        table.putClientProperty(strings[3], value);
    }

    private void refreshTable() {
        ((PropertiesTableModel) table.getModel()).fireTableDataChanged();
    }

    // -------------------- Begin string obfuscation code --------------------
    
    private static String xorDecode(final char as[])
    {
        // The same in-place XOR as in LinkExpiresPanel, but with this class's own five-entry key.
        for(int i = 0,
                j = as.length; i < j; i++)
            as[i] = (char)(as[i] ^ ((char []) new char[] {
                116, 127, 96, 57, 28
            })[i % 5]);

        return (new String(as)).intern();
    }

    private static char[] toXorChars(final String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 28);
        return ac;
    }

    /**
     * These are looked up by index for the resource argument, resource keys, border positions and
     * layout constraints.
     */
    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };
    // -------------------- End string obfuscation code --------------------
}
