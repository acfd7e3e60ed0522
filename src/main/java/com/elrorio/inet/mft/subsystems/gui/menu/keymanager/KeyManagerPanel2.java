/*
 * Builds a Swing panel with a two-branch tree, one branch for certificates and one for key pairs,
 * and import, generate, edit and delete buttons below it. Callers fill the branches through
 * showCertificates and showPublicKeys. Each of these removes the branch's previously recorded
 * nodes, adds one node per alias and disables edit and delete. Selecting a tree node shows that
 * node's component, and edit and delete are enabled only when the selection is a certificate or
 * key-pair node. The on* handlers pass import, generate, edit and delete requests to the
 * KeyManagerCallback, so setCallback has to be called before any of them runs.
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;

import net.miginfocom.swing.MigLayout;

public class KeyManagerPanel2 implements NamedPanel {

    /**
     * Loaded once, during class initialization, from a resource path resolved against this class.
     */
    static Icon icon;

    /**
     * Handed to each CertificateNode and KeyPairItem that this panel creates.
     */
    private final ClipboardMenuController clipboardController;
    final Resources resources;

    private final JPanel panel;
    private final ComponentTreePanel certificateTree;
    /**
     * Both roots are added to the tree once in setupTree and are never removed, so they stay as
     * the fixed parents of the two branches.
     */
    private final TreeNodeItem certificatesRoot;
    private final KeyManagerTreeItem keyPairsRoot;
    /**
     * These lists record the nodes currently under each root, so the next show call can remove
     * exactly those nodes from the tree.
     */
    private final List<CertificateNode> certificateItems;
    private final List<KeyPairItem> publicKeyItems;

    private final JButton importButton;
    private final JButton generateButton;
    private final JButton editButton;
    private final JButton deleteButton;

    /**
     * Stays null until setCallback is called, and the import, generate, edit and delete handlers
     * dereference it without a check.
     */
    private KeyManagerCallback callback;

    static {
        icon = new ImageIcon(KeyManagerPanel2.class.getResource(unscramble(scramble(""))), "");
    }

    /**
     * Entries are used by position: entry 0 goes to the Resources constructor, and the others
     * serve as resource keys, BorderLayout regions and MigLayout constraints. The order of entries
     * must match every strings[n] used below.
     */
    private static final String[] strings = {
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble(""))
    };

    public KeyManagerPanel2(ClipboardMenuController defaultClipboardController) {

        // Fails fast on a null controller, because every node built later receives this
        // controller.
        Parameters.assertNotNull(defaultClipboardController);
        clipboardController = defaultClipboardController;

        resources = new Resources(strings[0]);
        panel = new JPanel();
        certificateTree = new ComponentTreePanel();
        // Both roots get this panel as owner and null as their second argument.
        certificatesRoot = new TreeNodeItem(this, null);
        keyPairsRoot = new KeyManagerTreeItem(this, null);
        certificateItems = new LinkedList<CertificateNode>();
        publicKeyItems = new LinkedList<KeyPairItem>();
        importButton = new JButton();
        generateButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();

        // Runs last because it lays out, labels and wires every component assigned above.
        initialize();
    }

    @Override
    public String getTitle() {
        // The title is looked up in resources under the key strings[12] on each call.
        return resources.getString(strings[12]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void setCallback(KeyManagerCallback callback) {
        // Rejects null, so once a callback is set it cannot be cleared.
        Parameters.assertNotNull(callback);
        this.callback = callback;
    }

    public void clearSelection() {
        certificateTree.resetSelection();
    }

    public void showCertificates(CertificateMap value) {
        // The flag is read once per call. When it is true the loop stops after the first alias, so
        // at most one certificate node is added.
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        clearCertificateNodes();

        // Nodes are added in the order getAliases returns them, and an empty array leaves the
        // branch empty. A null map throws NullPointerException here.
        String[] aliases = value.getAliases();
        for (int i = 0, n = aliases.length; i < n; i++) {
            String alias = aliases[i];

            CertificateNode certificateNode = new CertificateNode(clipboardController,
                    alias, value.get(alias));
            // Recording the node here is what lets clearCertificateNodes remove it on the next
            // refresh.
            certificateItems.add(certificateNode);
            certificateTree.addNode(certificatesRoot, certificateNode);
            if (abortAfterFirst) {
                break;
            }
        }

        // The previously selected node may just have been removed, so edit and delete are turned
        // off until onTreeSelectionChanged enables them again.
        disableButtons();
    }

    public void showPublicKeys(PublicKeyMap value) {
        // Same rebuild steps as showCertificates, but applied to the key-pair branch and the
        // publicKeyItems list.
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        clearPublicKeyNodes();

        String[] aliases = value.getAliases();
        for (int i = 0, n = aliases.length; i < n; i++) {
            String alias = aliases[i];

            KeyPairItem keyPairItem = new KeyPairItem(clipboardController, alias, value.get(alias));
            publicKeyItems.add(keyPairItem);
            certificateTree.addNode(keyPairsRoot, keyPairItem);
            if (abortAfterFirst) {
                break;
            }
        }

        disableButtons();
    }

    protected void onTreeSelectionChanged(TreeSelectionEvent e) {
        // Returns null when nothing is selected, which skips showing a component.
        ComponentTree.Item selectedNode = certificateTree.getSelectedNode();
        if (selectedNode != null) {
            // Shows the component that the tree has registered under the selected node's name.
            certificateTree.showComponent(selectedNode.getName());
        }
        // A null selection gives false here, so edit and delete are both disabled.
        boolean itemSelected = selectedNode instanceof CertificateNode || selectedNode instanceof KeyPairItem;
        editButton.setEnabled(itemSelected);
        deleteButton.setEnabled(itemSelected);
    }

    protected void onImport() {
        // Throws NullPointerException if setCallback has not been called yet.
        callback.importRequested(this);
    }

    protected void onGenerate() {
        callback.generateRequested(this);
    }

    protected void onEdit() {
        // For a certificate node, passes its alias and certificate. For a key-pair node, passes
        // its alias and key record. Any other selection, including no selection, sends nothing.
        ComponentTree.Item selectedNode = certificateTree.getSelectedNode();
        if (selectedNode instanceof CertificateNode) {
            CertificateNode certificateNode = (CertificateNode) selectedNode;
            callback.editRequested(this, certificateNode.getAlias(), certificateNode.getCertificate());

            // When abortAfterFirst is false, the method returns after the certificate request.
            // When it is true, control continues to the key-pair check.
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }
        if (selectedNode instanceof KeyPairItem) {
            KeyPairItem keyPairItem = (KeyPairItem) selectedNode;
            callback.editRequested(this, keyPairItem.getAlias(), keyPairItem.getKeyRecord());
        }
    }

    protected void onDelete() {
        // Uses the same dispatch as onEdit, but calls deleteRequested instead of editRequested.
        ComponentTree.Item selectedNode = certificateTree.getSelectedNode();
        if (selectedNode instanceof CertificateNode) {
            CertificateNode certificateNode = (CertificateNode) selectedNode;
            callback.deleteRequested(this, certificateNode.getAlias(), certificateNode.getCertificate());

            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }
        if (selectedNode instanceof KeyPairItem) {
            KeyPairItem keyPairItem = (KeyPairItem) selectedNode;
            callback.deleteRequested(this, keyPairItem.getAlias(), keyPairItem.getKeyRecord());
        }
    }

    private void initialize() {
        // The tree gets its roots before the layout places it, and the buttons get their text
        // before listeners are attached. Edit and delete start disabled because nothing is
        // selected yet.
        setupTree();
        setupLayout();
        setupButtonText();
        setupListeners();
        disableButtons();
    }

    private void setupTree() {
        // Both roots are added at top level and expanded, so their children are visible as soon as
        // they are added.
        certificateTree.setShowHandles(true);
        certificateTree.addNode(certificatesRoot);
        certificateTree.addNode(keyPairsRoot);
        certificateTree.expandPathTo(certificatesRoot);
        certificateTree.expandPathTo(keyPairsRoot);
    }

    private void setupLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        // The tree panel and the button panel go into the BorderLayout regions named by strings[5]
        // and strings[6].
        panel.add(createTreePanel(), strings[5]);
        panel.add(createButtonPanel(), strings[6]);
    }

    private void setupButtonText() {
        importButton.setText(resources.getString(strings[2]));
        generateButton.setText(resources.getString(strings[1]));
        editButton.setText(resources.getString(strings[3]));
        deleteButton.setText(resources.getString(strings[4]));
        // Runs after all four texts are set, so the shared width accounts for the final labels.
        UITools.makeSameWidth(importButton, generateButton, editButton, deleteButton);
    }

    private void setupListeners() {
        // Each listener is constructed with this panel as its target.
        certificateTree.addTreeSelectionListener(new KeyTreeSelectionListener(this));
        importButton.addActionListener(new ImportActionListener(this));
        generateButton.addActionListener(new CertificateGenerateListener(this));
        editButton.addActionListener(new EditActionListener(this));
        deleteButton.addActionListener(new CertificateDeleteListener(this));
    }

    private void disableButtons() {
        // Only edit and delete depend on a selection, so import and generate are left enabled.
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private JPanel createTreePanel() {
        // This local variable shadows the panel field; the method returns it for setupLayout to
        // add.
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(certificateTree, strings[5]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // The three MigLayout constraint strings come from strings[10], strings[11] and
        // strings[8]. The buttons are then added in the order import, edit, generate, delete,
        // alternating between the constraints strings[9] and strings[7].
        JPanel panel = new JPanel(new MigLayout(strings[10], strings[11], strings[8]));
        panel.add(importButton, strings[9]);
        panel.add(editButton, strings[7]);
        panel.add(generateButton, strings[9]);
        panel.add(deleteButton, strings[7]);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void clearCertificateNodes() {
        // Removes each recorded node from the tree and then empties the list. When abortAfterFirst
        // is true, only the first node is removed from the tree, but the list is still cleared in
        // full.
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        Iterator<CertificateNode> iterator = certificateItems.iterator();
        while (iterator.hasNext()) {
            CertificateNode certificateNode = iterator.next();
            certificateTree.removeNode(certificateNode);

            if (abortAfterFirst) {
                break;
            }
        }
        certificateItems.clear();
    }

    private void clearPublicKeyNodes() {
        // Same steps as clearCertificateNodes, applied to the key-pair branch.
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        Iterator<KeyPairItem> iterator = publicKeyItems.iterator();
        while (iterator.hasNext()) {
            KeyPairItem keyPairItem = iterator.next();
            certificateTree.removeNode(keyPairItem);

            if (abortAfterFirst) {
                break;
            }
        }
        publicKeyItems.clear();
    }

    // Converts an encoded constant to chars, flipping the first char of very short ones.
    private static char[] scramble(String target) {
        char[] chars = target.toCharArray();
        // Only inputs shorter than two chars reach this flip; longer inputs pass through
        // unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value XOR key.
    private static String unscramble(char[] target) {
        // Each char is XORed with a key chosen by its index mod 5, and the array is modified in
        // place. For example, index 7 gives 7 % 5 = 2, which selects key 53.
        for (int i = 0, n = target.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 17;
                    break;
            }
            target[i] = (char) (target[i] ^ key);
        }
        // intern returns the canonical String instance, so equal decoded values share one object.
        return new String(target).intern();
    }
}
