/*
 * Builds a Swing panel that lists the key pairs of a KeyPairMap as nodes in a component tree, with
 * six buttons below it, and passes user actions on to a KeyManagerListener. loadKeyPairs replaces
 * the tree contents with one KeyPairDetails node per alias. Selecting a node shows that node's
 * component and enables the four buttons that act on a selection, and each reload turns those four
 * off again. The selection handlers read the tree's selected node and pass its alias and record to
 * the listener, so setListener must be called before any button handler runs. The resource bundle
 * name, text keys and layout constraints all come from the static labels table built when the
 * class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.NamedPanel;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.containers.ComponentTreePanel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.KeyPairMap;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;

import net.miginfocom.swing.MigLayout;

public class KeyManagerPanel3 implements NamedPanel {

    /**
     * Passed to every KeyPairDetails node built in loadKeyPairs.
     */
    private final ClipboardMenuController clipboardMenu;
    private final Resources               resources;

    private final JPanel         panel;
    private final ComponentTreePanel aliasTreePanel;
    /**
     * Tracks the nodes this panel added to the tree, so clearKeyPairs can remove exactly those
     * before a reload.
     */
    private final List<KeyPairDetails> keyPairNodes;
    private final JButton             addButton;
    private final JButton             importButton;
    private final JButton             exportButton;
    private final JButton             deleteButton;
    private final JButton             copyButton;
    private final JButton             renameButton;

    /**
     * Stays null until setListener is called, and the click handlers use it without a null check.
     */
    private KeyManagerListener listener;

    /**
     * Each entry is computed once at class initialisation by passing a literal through toXorChars
     * and then decodeString. Index 3 is the bundle name, 1 is the title key, 4 to 9 are button
     * text keys, 0 and 2 are BorderLayout constraints, and 10 to 14 are MigLayout constraints.
     */
    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public KeyManagerPanel3(ClipboardMenuController clipboardMenu) {
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        // Created before initComponents runs, because setButtonTexts reads its strings from it.
        this.resources = new Resources(labels[3]);
        this.panel = new JPanel();
        this.aliasTreePanel = new ComponentTreePanel();
        this.keyPairNodes = new LinkedList<>();
        this.addButton = new JButton();
        this.importButton = new JButton();
        this.exportButton = new JButton();
        this.deleteButton = new JButton();
        this.copyButton = new JButton();
        this.renameButton = new JButton();
        // Runs last, once every field is assigned, because layout and listener registration touch
        // the tree panel and all six buttons.
        initComponents();
    }

    @Override
    public String getTitle() {
        return resources.getString(labels[1]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void setListener(KeyManagerListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    /**
     * Clears the old nodes, then builds, adds and expands one node per alias in the order
     * getAliases returns. When KeyManagerPanel.abortAfterFirst is true the loop stops after one
     * pass, so for aliases {a, b, c} only a is added.
     */
    public void loadKeyPairs(KeyPairMap keyPairMap) {
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        clearKeyPairs();
        String[] aliases = keyPairMap.getAliases();
        for (String alias : aliases) {
            KeyPairDetails keyPairDetails = new KeyPairDetails(clipboardMenu, alias, keyPairMap.get(alias));
            keyPairNodes.add(keyPairDetails);
            aliasTreePanel.addNode(keyPairDetails);
            aliasTreePanel.expandPathTo(keyPairDetails);
            if (abortAfterFirst)
                break;
        }
        // Any earlier selection belonged to nodes that were just replaced, so the selection
        // buttons stay off until the user selects a new node.
        disableActions();
    }

    /**
     * Only ever enables buttons. When the selection is cleared and getSelectedNode returns null,
     * the buttons keep their current state and the shown component does not change.
     */
    protected void onSelectionChanged(TreeSelectionEvent event) {
        ComponentTree.Item selectedNode = aliasTreePanel.getSelectedNode();
        if (selectedNode != null) {
            aliasTreePanel.showComponent(selectedNode.getName());
            exportButton.setEnabled(true);
            deleteButton.setEnabled(true);
            copyButton.setEnabled(true);
            renameButton.setEnabled(true);
        }
    }

    /**
     * Needs no selection, because disableActions never touches the add and import buttons.
     */
    protected void onAddClicked() {
        listener.onGenerateRequested(this);
    }

    protected void onImportClicked() {
        listener.onImportRequested(this);
    }

    /**
     * The cast holds because loadKeyPairs is the only place this class adds tree nodes, and it
     * adds only KeyPairDetails. The selected alias and record go to the listener's onEditKeyPair.
     */
    protected void onExportClicked() {
        ComponentTree.Item selectedNode = aliasTreePanel.getSelectedNode();
        if (selectedNode != null) {
            KeyPairDetails node = (KeyPairDetails)selectedNode;
            listener.onEditKeyPair(this, node.getAlias(), node.getKeyPairRecord());
        }
    }

    /**
     * Sends the selected alias and record to the listener's onViewKeyPair. Nothing happens without
     * a selection.
     */
    protected void onDeleteClicked() {
        ComponentTree.Item selectedNode = aliasTreePanel.getSelectedNode();
        if (selectedNode != null) {
            KeyPairDetails node = (KeyPairDetails)selectedNode;
            listener.onViewKeyPair(this, node.getAlias(), node.getKeyPairRecord());
        }
    }

    /**
     * Sends the selected alias and record to the listener's onRequestCertificate. Nothing happens
     * without a selection.
     */
    protected void onCopyClicked() {
        ComponentTree.Item selectedNode = aliasTreePanel.getSelectedNode();
        if (selectedNode != null) {
            KeyPairDetails node = (KeyPairDetails)selectedNode;
            listener.onRequestCertificate(this, node.getAlias(), node.getKeyPairRecord());
        }
    }

    /**
     * Sends the selected alias and record to the listener's onSetPublicKey. Nothing happens
     * without a selection.
     */
    protected void onRenameClicked() {
        ComponentTree.Item selectedNode = aliasTreePanel.getSelectedNode();
        if (selectedNode != null) {
            KeyPairDetails node = (KeyPairDetails)selectedNode;
            listener.onSetPublicKey(this, node.getAlias(), node.getKeyPairRecord());
        }
    }

    private void initComponents() {
        layoutPanel();
        setButtonTexts();
        registerListeners();
        // Disabling comes last so that the panel starts with no selection-dependent action
        // available.
        disableActions();
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTreeSection(), labels[0]);
        panel.add(createButtonSection(), labels[2]);
    }

    private void setButtonTexts() {
        addButton.setText(resources.getString(labels[9]));
        importButton.setText(resources.getString(labels[5]));
        exportButton.setText(resources.getString(labels[7]));
        deleteButton.setText(resources.getString(labels[4]));
        copyButton.setText(resources.getString(labels[8]));
        renameButton.setText(resources.getString(labels[6]));
        // Runs after every text is set, since each button's preferred width depends on its text.
        UITools.makeSameWidth(
                addButton, importButton, exportButton, deleteButton, copyButton, renameButton);
    }

    private void registerListeners() {
        // Every handler is built with this panel, which is the link back to the panel's methods.
        aliasTreePanel.addTreeSelectionListener(new TreeSelectionHandler(this));
        addButton.addActionListener(new TreeActionHandler(this));
        importButton.addActionListener(new ImportKeyPairAction(this));
        exportButton.addActionListener(new KeyManagerActionForwarder(this));
        deleteButton.addActionListener(new KeyManagerActionListener(this));
        copyButton.addActionListener(new KeyManagerCancelListener(this));
        renameButton.addActionListener(new DialogActionListener(this));
    }

    private void disableActions() {
        exportButton.setEnabled(false);
        deleteButton.setEnabled(false);
        copyButton.setEnabled(false);
        renameButton.setEnabled(false);
    }

    /**
     * Wraps the tree in its own BorderLayout panel so the recommended border frames only the tree.
     */
    private JPanel createTreeSection() {
        JPanel treeSection = new JPanel(new BorderLayout(0, 0));
        treeSection.add(aliasTreePanel, labels[0]);
        treeSection.setBorder(UITools.createRecommendedBorder());
        return treeSection;
    }

    private JPanel createButtonSection() {
        // Layout, column and row constraints come from labels 11, 10 and 12.
        JPanel buttonPanel = new JPanel(new MigLayout(
                labels[11],
                labels[10],
                labels[12])
        );
        // Buttons are added in the order add, copy, export, import, rename, delete. Within each
        // group of three, labels[13] goes on the first button and labels[14] on the third.
        buttonPanel.add(addButton, labels[13]);
        buttonPanel.add(copyButton);
        buttonPanel.add(exportButton, labels[14]);
        buttonPanel.add(importButton, labels[13]);
        buttonPanel.add(renameButton);
        buttonPanel.add(deleteButton, labels[14]);
        buttonPanel.setBorder(UITools.createButtonsBorder());
        return buttonPanel;
    }

    /**
     * Uses the same abortAfterFirst flag as loadKeyPairs. The tracking list is emptied after the
     * loop whatever the flag's value.
     */
    private void clearKeyPairs() {
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        for (KeyPairDetails keyPair : keyPairNodes) {
            aliasTreePanel.removeNode(keyPair);
            if (abortAfterFirst)
                break;
        }
        keyPairNodes.clear();
    }

    /**
     * For input shorter than two characters, the first character is XORed with 31 before
     * decodeString runs. This is the same key decodeString uses at positions where i % 5 is 4.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 31;
        return chars;
    }

    /**
     * Changes the given array in place: each character is XORed with a key picked by i % 5 from
     * 26, 85, 36, 72 and 31, so position 7 uses 36 (7 % 5 = 2). The result is interned, so equal
     * labels share one String instance.
     */
    private static String decodeString(char[] encrypted) {
        char[] chars = encrypted;
        int i = 0, length = chars.length;
        while (length > i) {
            chars[i] = (char)(chars[i] ^ (switch(i % 5) {
                case 0 -> 26;
                case 1 -> 85;
                case 2 -> 36;
                case 3 -> 72;
                default -> 31;
            }));
            i++;
            length = encrypted.length;
        }
        return new String(chars).intern();
    }
}
