/*
 * Builds a Swing panel that shows a tree of PGP secret and public key rings under two fixed group
 * nodes, with six action buttons below it. The setSecretKeyRings and setPublicKeyRings methods
 * replace the key panels under their group from a name-to-ring map. Tree selection changes turn
 * the four selection-dependent buttons on or off. Each button handler forwards the selected key's
 * name and ring, or that ring's public key, to the PgpKeyListener. setController must be called
 * before any button is used, because the handlers call the controller without a null check.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.NamedPanel;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.containers.ComponentTreePanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Provides a view of available keys with their types and options to create, import and delete keys,
 * as well as view selected key details.
 */
public class KeyManagerPanel implements NamedPanel {

    /**
     * Control flag: when true, the key list loops stop after their first entry and
     * the selection handlers fall through to their later type checks.
     */
    public static boolean abortAfterFirst = false;
    public static boolean breakAfterFirst;

    /**
     * Loaded once during class initialisation from a resource found relative to this class.
     */
    static Icon icon = new ImageIcon(KeyManagerPanel.class.getResource(decode(toCharArray(""))), "");

    /**
     * Index 13 names the Resources set and 14 is the title key; 2 to 7 are button text keys; 0 and
     * 1 are BorderLayout constraints; 8, 9 and 11 are the MigLayout constraints; 10 and 12 are
     * per-button constraints.
     */
    private static final String[] encodedStrings = {
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
    };
    
    private final ClipboardMenuController clipboardMenu;

    /**
     * Package-private, unlike the other fields, so classes in this package can read the same
     * resources.
     */
    final Resources resources;
    private final JPanel panel;
    private final ComponentTreePanel treePanel;
    private final SecretKeysNode secretKeysNode;
    private final PublicKeysNode publicKeysNode;
    /**
     * Records every key panel added to the tree, so that the next set call can remove exactly
     * those nodes.
     */
    private final List<SecretKeyPanel> secretKeyItems;
    private final List<PublicKeyPanel> publicKeyItems;

    private final JButton generateButton;
    private final JButton importButton;
    private final JButton removeButton;
    private final JButton copyButton;
    private final JButton certificateButton;
    private final JButton detailsButton;

    /**
     * Stays null until setController is called.
     */
    private PgpKeyListener controller;

    /**
     * Creates a new KeyManagerPanel instance.
     */
    public KeyManagerPanel(ClipboardMenuController clipboardMenu) {
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        resources = new Resources(encodedStrings[ 13 ]);

        panel  = new JPanel();
        treePanel  = new ComponentTreePanel();
        secretKeysNode  = new SecretKeysNode(this, null);
        publicKeysNode = new PublicKeysNode(this, null);
        secretKeyItems = new LinkedList<>();
        publicKeyItems = new LinkedList<>();

        generateButton  = new JButton();
        importButton  = new JButton();
        removeButton = new JButton();
        copyButton = new JButton();
        certificateButton  = new JButton();
        detailsButton  = new JButton();

        // Runs last because every step it takes uses the buttons, nodes and tree panel created
        // above.
        initComponents();
    }

    /**
     * Returns the panel title.
     * 
     * @return the panel title.
     */
    public String getTitle() {
        return resources.getString(encodedStrings[ 14 ]);
    }

    /**
     * Returns the panel UI component.
     * 
     * @return the panel UI component
     */
    public JComponent getComponent() {
        return panel;
    }

	public void setController(PgpKeyListener controller) {
		Parameters.assertNotNull(controller);
		this.controller = controller;
	}
    
    public void clearSelection() {
        treePanel.resetSelection();
    }
    
    /**
     * The flag is read once into a local, so the whole call uses one value. A map of three rings
     * adds three panels in the map's iteration order; with abortAfterFirst set, only the first
     * panel is added.
     */
    public void setSecretKeyRings(Map<String, PGPSecretKeyRing> secretKeyRings) {
        
        /*
         * more information see abortAfterFirst declaration 
         */
        final boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        
        // Clearing the old panels first keeps a second call from leaving duplicate nodes in the
        // tree.
        removeSecretKeys();
        
        for(String keyName : secretKeyRings.keySet()) {
            SecretKeyPanel keyPanel = new SecretKeyPanel(clipboardMenu, keyName, secretKeyRings.get(keyName));
            secretKeyItems.add(keyPanel);
            treePanel.addNode(secretKeysNode, keyPanel);
            if (abortAfterFirst) {
                break;
            }
        }

        // Any earlier selection may have been a removed node, so the buttons go back to their
        // nothing-selected state.
        disableActions();
    }
    
    public void setPublicKeyRings(Map<String, PGPPublicKeyRing> publicKeyRings) {
        
        /*
         * more information see abortAfterFirst declaration
         */
        final boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        
        removePublicKeys();
        
        for(String keyName : publicKeyRings.keySet()) {
            PublicKeyPanel keyPanel = new PublicKeyPanel(clipboardMenu, keyName, publicKeyRings.get(keyName));
            publicKeyItems.add(keyPanel);
            treePanel.addNode(publicKeysNode, keyPanel);
            if (abortAfterFirst) {
                break;
            }
        }

        disableActions();
    }

    /**
     * itemSelected is true only for a key panel, so selecting a group node leaves the key actions
     * off. The certificate button also needs at least one secret key to be loaded: a selected
     * public key with no secret keys keeps it off.
     */
    protected void onSelectionChanged(TreeSelectionEvent e) {
        ComponentTree.Item item = treePanel.getSelectedNode();
        if (item != null) {
            treePanel.showComponent(item.getName());
        }

        // A null selection fails both instanceof tests, so clearing the selection disables the
        // buttons as well.
        boolean itemSelected = item instanceof SecretKeyPanel || item instanceof PublicKeyPanel;

        removeButton.setEnabled(itemSelected);
        copyButton.setEnabled(itemSelected);
        certificateButton.setEnabled(item instanceof PublicKeyPanel && !secretKeyItems.isEmpty());
        detailsButton.setEnabled(itemSelected);
    
    }
    
    protected void onNewKey() {
        controller.onStart(this);
    }
    
    protected void onImportKey() {
    	controller.onEnd(this);
    }
    
    /**
     * The public-key check runs only when the item is not a SecretKeyPanel or when abortAfterFirst
     * is set; with nothing selected, neither branch calls the controller.
     */
    protected void onOpen() {
        ComponentTree.Item item = treePanel.getSelectedNode();

        if (item instanceof SecretKeyPanel) {
            SecretKeyPanel secretKeyPanel = (SecretKeyPanel) item;
            controller.onSecretKeyRingAdded(this, secretKeyPanel.getKeyName(), secretKeyPanel.getKeyRing());
            if (!abortAfterFirst) return;
        }
        if (item instanceof PublicKeyPanel) {
            PublicKeyPanel publicKeyPanel = (PublicKeyPanel)item;
            controller.onPublicKeyRingAdded(this, publicKeyPanel.getKeyName(), publicKeyPanel.getKeyRing());
        }

    }

    /**
     * Works like onOpen, but reports a removal for the selected ring's name and ring instead.
     */
    protected void onDelete() {
        ComponentTree.Item item = treePanel.getSelectedNode();
        if (item instanceof SecretKeyPanel) {
            SecretKeyPanel secretKeyPanel = (SecretKeyPanel) item;
            controller.onSecretKeyRingRemoved(this, secretKeyPanel.getKeyName(), secretKeyPanel.getKeyRing());
            if(!abortAfterFirst)
                return;
        }
        if (item instanceof PublicKeyPanel) {
            PublicKeyPanel publicKeyPanel = (PublicKeyPanel) item;
            controller.onPublicKeyRingRemoved(this, publicKeyPanel.getKeyName(), publicKeyPanel.getKeyRing());
        }
    
    }
    
    /**
     * Sends only public key panels; with BouncyCastle, getPublicKey() on a ring gives its master
     * key.
     */
    protected void onExportPublic() {
        ComponentTree.Item item = treePanel.getSelectedNode();
        if (item instanceof PublicKeyPanel) {
            PublicKeyPanel publicKeyPanel = (PublicKeyPanel)item;
            controller.onPublicKeyAdded(this, publicKeyPanel.getKeyName(), publicKeyPanel.getKeyRing().getPublicKey());
        }
    
    }

    /**
     * Both panel types pass the ring's master public key, so a secret key ring and a public key
     * ring are handled the same way.
     */
    protected void onCopyPublicKey() {
        ComponentTree.Item item = treePanel.getSelectedNode();
        if (item instanceof SecretKeyPanel) {
            SecretKeyPanel secretKeyPanel = (SecretKeyPanel) item;
            controller.onPublicKeyRemoved(this, secretKeyPanel.getKeyName(), secretKeyPanel.getKeyRing().getPublicKey());
            if (!abortAfterFirst)
                return;
        }
        if (item instanceof PublicKeyPanel) {
            PublicKeyPanel publicKeyPanel = (PublicKeyPanel)item;
            controller.onPublicKeyRemoved(this, publicKeyPanel.getKeyName(), publicKeyPanel.getKeyRing().getPublicKey());
        }
    }

    /**
     * disableActions comes last, so every selection-dependent button starts off until the user
     * picks a key.
     */
    private void initComponents() {
        setUpTree();
        layoutPanels();
        setButtonTexts();
        registerListeners();
        disableActions();
	}

    /**
     * Both group nodes are expanded so that key panels added under them later are visible straight
     * away.
     */
    private void setUpTree() {
        treePanel.setShowHandles(true);
        treePanel.addNode(secretKeysNode);
        treePanel.addNode(publicKeysNode);
        treePanel.expandPathTo(secretKeysNode);
        treePanel.expandPathTo(publicKeysNode);
    }

    private void layoutPanels() {
        panel.setLayout(new BorderLayout(0, 0));
        // The tree and the button panel go into two BorderLayout regions, named by constraint
        // strings looked up in encodedStrings.
        panel.add(createTreePanel(), encodedStrings[ 0 ]);
        panel.add(createButtonPanel(), encodedStrings[ 1 ]);
    }
    
    private void setButtonTexts() {
        generateButton.setText(resources.getString(encodedStrings[ 5 ]));
        importButton.setText(resources.getString(encodedStrings[ 4 ]));
        removeButton.setText(resources.getString(encodedStrings[ 3 ]));
        copyButton.setText(resources.getString(encodedStrings[ 6 ]));
        certificateButton.setText(resources.getString(encodedStrings[ 7 ]));
        detailsButton.setText(resources.getString(encodedStrings[ 2 ]));
        // Widths are matched only after the texts are set, because each button's preferred width
        // depends on its text.
        UITools.makeSameWidth(generateButton, importButton, removeButton, copyButton, certificateButton, detailsButton);
    }

    /**
     * Every listener is given this panel and calls back into it; the tree selection listener
     * drives onSelectionChanged.
     */
    private void registerListeners() {
        treePanel.addTreeSelectionListener(new KeyTreeSelectionListener(this));
        generateButton.addActionListener(new GenerateButtonListener(this));
        importButton.addActionListener(new ImportButtonListener(this));
        removeButton.addActionListener(new RemoveButtonListener(this));
        copyButton.addActionListener(new CopyPublicKeyListener(this));
        certificateButton.addActionListener(new CertificateButtonListener(this));
        detailsButton.addActionListener(new DetailsButtonListener(this));
    }

    /**
     * The generate and import buttons are never disabled here, since they do not depend on a
     * selection.
     */
    private void disableActions() {
        removeButton.setEnabled(false);
        copyButton.setEnabled(false);
        certificateButton.setEnabled(false);
        detailsButton.setEnabled(false);
    
    }

    private JPanel createTreePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(treePanel, encodedStrings[ 0 ]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }
    
    private JPanel createButtonPanel() {
        // MigLayout takes the layout, column and row constraints in that order. The buttons form
        // two groups of three, and the same constraint strings on the first and third button of
        // each group give both groups the same placement.
        JPanel panel = new JPanel(new MigLayout(encodedStrings[ 11 ], encodedStrings[ 8 ], encodedStrings[ 9 ]));
        panel.add(generateButton, encodedStrings[ 10 ]);
        panel.add(removeButton);
        panel.add(certificateButton, encodedStrings[ 12 ]);
        panel.add(importButton, encodedStrings[ 10 ]);
        panel.add(copyButton);
        panel.add(detailsButton, encodedStrings[ 12 ]);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void removeSecretKeys() {

        /*
         * more information see abortAfterFirst declaration
         */
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;


        // Each tracked panel is removed from the tree, or only the first one when abortAfterFirst
        // is set. The tracking list is cleared in full either way.
        for (SecretKeyPanel keyPanel : secretKeyItems) {

            treePanel.removeNode(keyPanel);
            if (abortAfterFirst) {
                break;
            }

        }
        secretKeyItems.clear();
    }

    private void removePublicKeys() {

        /*
         * more information see abortAfterFirst declaration
         */
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;

        // Mirrors removeSecretKeys for the public key panels.
        for (PublicKeyPanel keyPanel : publicKeyItems) {
            treePanel.removeNode(keyPanel);
            if (abortAfterFirst) {
                break;
            }
        }
        publicKeyItems.clear();
    }
    
    /* Automatically generated string encryption magic below */
    private static char[] toCharArray(String str) {
    // When the string is shorter than two characters, its first character is XORed with a fixed
    // mask.
    char[] buf = str.toCharArray();
    if(buf.length < 2)
      buf[0] ^= 0x35;
    return buf;
  }

  /**
   * XORs each character in place with one of five keys chosen by index modulo 5, then interns the
   * resulting String.
   */
  private static String decode(char[] buf) {
    for(int i=0, n=buf.length; i<n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 8;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 80;
          break;
        default:
          key = 53;
          break;
      }
      buf[i] ^= key;
    }
    return new String(buf).intern();
  }

}
