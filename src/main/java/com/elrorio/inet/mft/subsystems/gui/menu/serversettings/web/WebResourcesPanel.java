/*
 * Shows a list of resource sets, a table of the selected set's properties sorted by name, and a
 * logo preview. Selecting a list entry calls showSelectedResource, which makes that entry the
 * shown properties, rebuilds keys and tells the table model its data changed. setResources and an
 * empty selection show an empty set instead. The logo and locale buttons only forward to
 * chooseLogo and chooseLocales on the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * The web client's resources tab of the web settings: the logo and the texts of each language
 * (one TaggedProperties a language), whose values can be edited in the table.
 */
public class WebResourcesPanel implements TabItem {

    public static int flag;

    final Resources resources;
    private final JPanel panel;
    private final JLabel logoLabel;
    private final JButton logoButton;
    private final DefaultListModel resourceModel;
    private final JList resourceList;
    private final JTable table;
    private final JButton localeButton;
    /**
     * The set the table currently shows. In this class it is only ever replaced, always together
     * with keys, and never edited in place.
     */
    Properties properties;
    /**
     * Names of the properties in properties, in ascending order. It starts as an empty immutable
     * list and is replaced by a new list on each showProperties call rather than being modified.
     */
    List<String> keys;
    private ServerSettingsWebListener listener;

    public WebResourcesPanel() {
        resources = new Resources(WebResourcesPanel.class.getName());
        panel = new JPanel();
        logoLabel = new JLabel();
        logoButton = new JButton();
        resourceModel = new DefaultListModel();
        resourceList = new JList(resourceModel);
        properties = new Properties();
        keys = Collections.emptyList();
        // Built after properties and keys are set, so the model receives a panel whose shown data
        // is already non-null.
        table = new JTable(new PropertiesTableModel(this, null));
        localeButton = new JButton();
        initComponents();
    }

    public void setListener(ServerSettingsWebListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return resources.getString("title");
    }

    public JComponent initialize() {
        return panel;
    }

    public void setLogo(byte[] logo) {
        // A null logo clears the icon; otherwise ImageIcon decodes the bytes as an image.
        logoLabel.setIcon(logo != null ? new ImageIcon(logo) : null);
    }

    public void setResources(Collection<TaggedProperties> values) {
        resourceModel.clear();
        for (TaggedProperties value : values) {
            resourceModel.addElement(value);
        }
        // The table is reset to an empty set whatever was shown before, even when the new values
        // contain the previously selected entry.
        showProperties(new Properties());
    }

    public void addResource(TaggedProperties resource) {
        // Only selects the value and scrolls to it; nothing is added to the list. The value must
        // therefore already be in the model, for example from setResources.
        resourceList.setSelectedValue(resource, true);
    }

    protected void primaryAction() {
        // Requires setListener to have been called first; the logo button does nothing else.
        listener.chooseLogo();
    }

    protected void secondaryAction() {
        listener.chooseLocales();
    }

    protected void showSelectedResource() {
        Object selected = resourceList.getSelectedValue();
        // With no selection an empty set is shown. Otherwise the selected element must be a
        // Properties, or the cast throws.
        showProperties(selected != null ? (Properties) selected : new Properties());
    }

    private void showProperties(Properties values) {
        properties = values;
        keys = new LinkedList<String>();
        for (Enumeration names = properties.propertyNames(); names.hasMoreElements(); ) {
            keys.add(names.nextElement().toString());
        }
        // propertyNames also includes names from the defaults. Sorting puts rows in String order,
        // so logo, about, title become about, logo, title.
        Collections.sort(keys);
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private void initComponents() {
        resourceList.setCellRenderer(new TaggedPropertiesRenderer(this, null));
        resourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column reordering is turned off, so columns stay in the positions the model defines.
        table.getTableHeader().setReorderingAllowed(false);
        logoButton.setText(resources.getString("logo"));
        localeButton.setText(resources.getString("locale"));

        // Two columns, the second one growing, and three rows, the middle one growing, so the list
        // and the table take all spare height.
        panel.setLayout(new MigLayout("", "[][grow,fill]", "[][grow,fill][]"));
        panel.add(logoLabel);
        panel.add(logoButton, "wrap");
        panel.add(new JScrollPane(resourceList), "growy");
        panel.add(new JScrollPane(table), "wrap");
        // skip leaves the first cell of the last row empty, which places the locale button under
        // the table.
        panel.add(localeButton, "skip");
        panel.setBorder(UITools.createRecommendedBorder());

        logoButton.addActionListener(new PrimaryActionListener(this));
        localeButton.addActionListener(new SecondaryActionListener(this));
        resourceList.addListSelectionListener(new ResourceSelectionListener());
    }

    class ResourceSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            showSelectedResource();
        }
    }
}
