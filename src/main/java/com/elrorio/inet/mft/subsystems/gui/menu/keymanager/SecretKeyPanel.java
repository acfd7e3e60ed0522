/*
 * Builds a read-only detail view of one OpenPGP secret key ring as a ComponentTree node, showing
 * the algorithm and fingerprint of the ring's master public key. The secret key material itself is
 * never read, because both values come from getPublicKey. Construction checks the arguments and
 * creates every component. initialize then lays out one tab named after the key, fills the labels
 * from a Resources bundle, binds the two text fields to the clipboard menu and checks all four
 * boxes. The bundle name, label keys, layout constraints, logger name and provider name come from
 * a static table built at class load.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.HexFormat;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.LabelCheckBox;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.security.PublicKey;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;

public class SecretKeyPanel implements ComponentTree.Item {

    /**
     * Shared by every instance and returned for both tree states; it is loaded once in the static
     * block.
     */
    private static Icon         icon;
    /**
     * Name of the JCA provider that the key converter uses when building the java.security key.
     */
    private static final String provider;
    private final ClipboardMenuController clipboardController;
    private final String                  name;
    private final PGPSecretKeyRing        keyRing;
    private final Resources               resources;
    private final JPanel                  panel;
    private final JTabbedPane             tabbedPane;
    private final JLabel                  algorithmLabel;
    private final JTextField              algorithmField;
    private final JLabel                  userIdLabel;
    private final JCheckBox               userIdCheckBox;
    private final JLabel                  keyFlagsLabel;
    private final JCheckBox               keyFlagsCheckBox;
    private final JLabel                  expiryLabel;
    private final JCheckBox               expiryCheckBox;
    private final JLabel                  trustLabel;
    private final JCheckBox               trustCheckBox;
    private final JLabel                  fingerprintLabel;
    private final JTextField              fingerprintField;
    /**
     * Holds fifteen entries, indexed differently from PublicKeyPanel. Index 0 is the tab
     * constraint and 1 to 6 are label keys. 7 to 9 are the row, column and layout constraints, 10
     * the cell constraint, 11 the bundle name, 12 the getName prefix, and 13 and 14 the log
     * message and logger name.
     */
    private static final String[]         strings;

    static {
        // The strings field is assigned only after all fifteen slots are filled.
        String[] decoded = new String[15];
        provider = decode(prepare(""));
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        decoded[2] = decode(prepare(""));
        decoded[3] = decode(prepare(""));
        decoded[4] = decode(prepare(""));
        decoded[5] = decode(prepare(""));
        decoded[6] = decode(prepare(""));
        decoded[7] = decode(prepare(""));
        decoded[8] = decode(prepare(""));
        decoded[9] = decode(prepare(""));
        decoded[10] = decode(prepare(""));
        decoded[11] = decode(prepare(""));
        decoded[12] = decode(prepare(""));
        decoded[13] = decode(prepare(""));
        decoded[14] = decode(prepare(""));
        strings = decoded;
        // The path is resolved through PublicKeyPanel.class. Both classes are in the same package,
        // so a relative path resolves against the same folder.
        icon = new ImageIcon(PublicKeyPanel.class
                .getResource(decode(prepare(""))),
                "");
    }

    /**
     * All three arguments must be non-null and are checked before any component is created.
     */
    public SecretKeyPanel(final ClipboardMenuController clipboardController, final String name, final PGPSecretKeyRing keyRing) {
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(keyRing);
        this.keyRing = keyRing;
        this.resources = new Resources(strings[11]);
        this.panel = new JPanel();
        this.tabbedPane = new JTabbedPane();
        this.algorithmLabel = new JLabel();
        this.algorithmField = new LabelField();
        this.userIdLabel = new JLabel();
        this.userIdCheckBox = new LabelCheckBox();
        this.keyFlagsLabel = new JLabel();
        this.keyFlagsCheckBox = new LabelCheckBox();
        this.expiryLabel = new JLabel();
        this.expiryCheckBox = new LabelCheckBox();
        this.trustLabel = new JLabel();
        this.trustCheckBox = new LabelCheckBox();
        this.fingerprintLabel = new JLabel();
        this.fingerprintField = new LabelField();
        // Must come last, because initialize reads every component field assigned above.
        this.initialize();
    }

    public String getName() {
        // Returns the prefix strings[12] followed by the key name; getText returns the bare name.
        return strings[12] + this.name;
    }

    public String getText() {
        return this.name;
    }

    public Icon getIcon() {
        return SecretKeyPanel.icon;
    }

    public Icon getExpandedIcon() {
        return SecretKeyPanel.icon;
    }

    public JComponent asJComponent() {
        return this.panel;
    }

    public String getKeyName() {
        return this.name;
    }

    public PGPSecretKeyRing getKeyRing() {
        return this.keyRing;
    }

    /**
     * Runs once from the constructor: lay out the grid, fill the text, attach the clipboard menus,
     * then set the check box states.
     */
    private void initialize() {
        this.layoutTabs();
        this.populateFields();
        this.bindClipboard();
        this.setDefaults();
    }

    private void layoutTabs() {
        this.panel.setLayout(new BorderLayout(0, 0));
        // A single tab, titled with the key name, holds the grid built by buildPanel.
        this.tabbedPane.addTab(this.name, this.buildPanel());
        this.panel.add(this.tabbedPane, strings[0]);
    }

    private void populateFields() {
        this.algorithmLabel.setText(this.resources.getString(strings[6]));
        this.algorithmField.setText(this.getAlgorithmName());
        this.userIdLabel.setText(this.resources.getString(strings[4]));
        this.keyFlagsLabel.setText(this.resources.getString(strings[3]));
        this.expiryLabel.setText(this.resources.getString(strings[5]));
        this.trustLabel.setText(this.resources.getString(strings[2]));
        this.fingerprintLabel.setText(this.resources.getString(strings[1]));
        // The fingerprint is that of the master public key, the same value a public ring of the
        // same key would show.
        this.fingerprintField.setText(HexFormat.formatData(this.keyRing.getPublicKey().getFingerprint(), " "));
    }

    private void bindClipboard() {
        // Only the algorithm and fingerprint fields get the clipboard menu.
        this.clipboardController.bind(this.algorithmField);
        this.clipboardController.bind(this.fingerprintField);
    }

    private void setDefaults() {
        // Fixed states, not read from the ring: all four boxes are checked, whereas PublicKeyPanel
        // leaves key flags and expiry unchecked.
        this.userIdCheckBox.setSelected(true);
        this.keyFlagsCheckBox.setSelected(true);
        this.expiryCheckBox.setSelected(true);
        this.trustCheckBox.setSelected(true);
    }

    private JPanel buildPanel() {
        // The MigLayout constructor takes layout, column and row constraints in that order, here
        // strings[9], [8] and [7]. Each value component gets the cell constraint strings[10].
        final JPanel panel = new JPanel(new MigLayout(strings[9], strings[8], strings[7]));
        panel.add(this.algorithmLabel);
        panel.add(this.algorithmField, strings[10]);
        panel.add(this.userIdLabel);
        panel.add(this.userIdCheckBox, strings[10]);
        panel.add(this.keyFlagsLabel);
        panel.add(this.keyFlagsCheckBox, strings[10]);
        panel.add(this.expiryLabel);
        panel.add(this.expiryCheckBox, strings[10]);
        panel.add(this.trustLabel);
        panel.add(this.trustCheckBox, strings[10]);
        panel.add(this.fingerprintLabel);
        panel.add(this.fingerprintField, strings[10]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private String getAlgorithmName() {
        // The secret ring's getPublicKey gives the master public key, so no passphrase is needed.
        // Any exception is logged as a warning and leaves the algorithm field empty.
        try {
            final PGPPublicKey publicKey = this.keyRing.getPublicKey();
            final PublicKey javaKey = new JcaPGPKeyConverter().setProvider(SecretKeyPanel.provider).getPublicKey(publicKey);
            return javaKey.getAlgorithm();
        } catch (final Exception e) {
            Logger.getLogger(strings[14]).log(Level.WARNING, strings[13], e);
            return "";
        }
    }

    // First step of restoring an encoded string constant
    private static char[] prepare(String s) {
        // A one-character input gets an extra XOR with 0x6b on its single character before decode
        // runs; longer inputs pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        // For example, index 4 gives 4 % 5 = 4, which takes the default branch, so that character
        // is XORed with 107.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
