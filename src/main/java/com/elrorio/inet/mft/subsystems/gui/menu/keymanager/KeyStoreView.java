/*
 * Keeps a ComponentTreePanel with one fixed root and, beneath it, one CertificateNode per
 * certificate and one KeyPairItem per public key. Those items are also tracked in the items list
 * so they can be removed later. setCertificateMap and setPublicKeyMap each replace only their own
 * kind of item, so the two maps can be loaded in either order, and clear removes both. A change of
 * selection shows the chosen item's component and enables View and Remove only while a certificate
 * or public key item is selected. Import, View and Remove report to the listener given to
 * setListener, which must be set before any button is used.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.NamedPanel;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.containers.ComponentTreePanel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.PublicKeyMap;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;

import net.miginfocom.swing.MigLayout;

/**
 * The key manager's tab of the trusted host certificates and public keys: a tree of them, and
 * buttons to import one, to view or export the selected one, and to remove it.
 */
public class KeyStoreView implements NamedPanel {

    /**
     * Shared by all instances and reachable from the package; loaded from keystore.png next to
     * this class.
     */
    static final Icon icon = new ImageIcon(KeyStoreView.class.getResource("keystore.png"), "");

    /**
     * Looked up under this class's name; package-private, so other classes in the package can use
     * it too.
     */
    final Resources resources;
    private final ClipboardMenuController clipboardController;
    private final JPanel panel;
    private final ComponentTreePanel tree;
    /**
     * The fixed root that all certificate and public key items hang under. It is never put in
     * items, so clear and removeItems leave it in place.
     */
    private final KeyManagerTreeItem2 root;
    /**
     * Every item added under root, in the order added. The tree is never asked for its items, so
     * this list must stay in step with addNode and removeNode.
     */
    private final List<ComponentTree.Item> items;
    private final JButton importButton;
    private final JButton viewButton;
    private final JButton removeButton;
    /**
     * Null until setListener is called; the import, view and remove handlers call it without a
     * check.
     */
    private KeyStoreChangeListener listener;

    public KeyStoreView(ClipboardMenuController clipboardController) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        resources = new Resources(KeyStoreView.class.getName());
        panel = new JPanel(new BorderLayout(0, 0));
        tree = new ComponentTreePanel();
        root = new KeyManagerTreeItem2(this);
        items = new LinkedList<ComponentTree.Item>();
        importButton = new JButton();
        viewButton = new JButton();
        removeButton = new JButton();
        initialize();
    }

    public String getTitle() {
        return resources.getString("title");
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setListener(KeyStoreChangeListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    /**
     * Removes every tracked item from the tree but keeps the root, then updates the buttons in
     * case the selection went with the removed items.
     */
    public void clear() {
        for (ComponentTree.Item item : items) {
            tree.removeNode(item);
        }
        items.clear();
        updateButtons();
    }

    /**
     * Drops the old certificate items first, so a second call replaces rather than duplicates
     * them, and public key items are untouched. New items follow the order of the map's aliases.
     */
    public void setCertificateMap(CertificateMap certificates) {
        removeItems(CertificateNode.class);
        for (String alias : certificates.getAliases()) {
            addItem(new CertificateNode(clipboardController, alias, certificates.get(alias)));
        }
        updateButtons();
    }

    /**
     * Public keys are shown as KeyPairItem nodes; only those are replaced, so certificate items
     * stay.
     */
    public void setPublicKeyMap(PublicKeyMap publicKeys) {
        removeItems(KeyPairItem.class);
        for (String alias : publicKeys.getAliases()) {
            addItem(new KeyPairItem(clipboardController, alias, publicKeys.get(alias)));
        }
        updateButtons();
    }

    /** The import button. */
    protected void handleAction() {
        // Hands the choice of what to import to the listener; no selection is needed.
        listener.selectAliases(this);
    }

    /**
     * Does nothing unless the selection is a CertificateNode or KeyPairItem, for example when
     * nothing is selected.
     */
    protected void onView() {
        ComponentTree.Item selected = tree.getSelectedNode();
        if (selected instanceof CertificateNode) {
            CertificateNode node = (CertificateNode) selected;
            listener.onCertificateSelected(this, node.getAlias(), node.getCertificate());
        } else if (selected instanceof KeyPairItem) {
            KeyPairItem item = (KeyPairItem) selected;
            listener.onPublicKeySelected(this, item.getAlias(), item.getKeyRecord());
        }
    }

    /**
     * Does not remove the item itself; the listener is expected to reload the maps. With no
     * matching selection it does nothing.
     */
    protected void onRemove() {
        ComponentTree.Item selected = tree.getSelectedNode();
        if (selected instanceof CertificateNode) {
            CertificateNode node = (CertificateNode) selected;
            listener.onCertificateRemoveRequested(this, node.getAlias(), node.getCertificate());
        } else if (selected instanceof KeyPairItem) {
            KeyPairItem item = (KeyPairItem) selected;
            listener.onPublicKeyRemoveRequested(this, item.getAlias(), item.getKeyRecord());
        }
    }

    /**
     * Shows the component registered under the selected item's name. With no selection, the
     * component already shown stays as it is.
     */
    protected void onSelectionChanged(TreeSelectionEvent e) {
        ComponentTree.Item selected = tree.getSelectedNode();
        if (selected != null) {
            tree.showComponent(selected.getName());
        }
        updateButtons();
    }

    private void addItem(ComponentTree.Item item) {
        items.add(item);
        tree.addNode(root, item);
    }

    /**
     * Iterates over a copy, because removing from items while looping over it directly would throw
     * ConcurrentModificationException. isInstance also matches subclasses of kind.
     */
    private void removeItems(Class kind) {
        for (ComponentTree.Item item : new LinkedList<ComponentTree.Item>(items)) {
            if (kind.isInstance(item)) {
                tree.removeNode(item);
                items.remove(item);
            }
        }
    }

    /**
     * Import stays enabled at all times; only View and Remove depend on the selection.
     */
    private void updateButtons() {
        ComponentTree.Item selected = tree.getSelectedNode();
        boolean itemSelected = selected instanceof CertificateNode || selected instanceof KeyPairItem;
        viewButton.setEnabled(itemSelected);
        removeButton.setEnabled(itemSelected);
    }

    private void initialize() {
        tree.setShowHandles(true);
        // The root is added and expanded once, here, and all items are later placed beneath it.
        tree.addNode(root);
        tree.expandPathTo(root);
        importButton.setText(resources.getString("import"));
        viewButton.setText(resources.getString("view"));
        removeButton.setText(resources.getString("remove"));
        UITools.makeSameWidth(importButton, viewButton, removeButton);

        JPanel treePanel = new JPanel(new BorderLayout(0, 0));
        treePanel.add(tree, BorderLayout.CENTER);
        treePanel.setBorder(UITools.createRecommendedBorder());
        // Three button columns and a growing fourth keep the buttons packed to the left.
        JPanel buttons = new JPanel(new MigLayout("insets 0", "[][][][grow]", ""));
        buttons.add(importButton);
        buttons.add(viewButton);
        buttons.add(removeButton);
        buttons.setBorder(UITools.createButtonsBorder());
        panel.add(treePanel, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);

        // Listeners are attached after the layout is built.
        tree.addTreeSelectionListener(new KeyStoreSelectionListener(this));
        importButton.addActionListener(new KeyStoreViewActionListener(this));
        viewButton.addActionListener(new KeyStoreViewListener(this));
        removeButton.addActionListener(new KeyStoreRemoveListener(this));
        // Runs last so View and Remove start in step with the tree's initial selection.
        updateButtons();
    }
}
