/*
 * Shows a modal dialog describing one public key: a white header with the key's first user ID, and
 * a read-only text pane listing its signatures. Each signature is resolved to a signer name
 * through the supplied secret key rings, or to a hex key ID when no ring matches. The caller must
 * call populate before show, because show makes the modal dialog visible and blocks until it is
 * hidden or disposed. Window closing is not automatic; notifyClosed hands the dialog to the
 * callback given to show, and the key manager controller answers that by calling close. Every
 * text, resource key and layout constraint comes from the class-level labelKeys table.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.BigEndianBits;
import com.elrorio.util.HexFormat;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class KeyDetailsDialog {

    /**
     * Fixed window size applied in configureDialog; the dialog is not packed to its content.
     */
    private static final Dimension dialogSize = new Dimension(500, 360);

    /**
     * Created per instance from the bundle name in labelKeys[3]; this works because the static
     * initializer has filled labelKeys before any constructor runs.
     */
    private final Resources resources = new Resources(labelKeys[3]);
    private final JDialog dialog;
    private final JLabel userIdLabel;
    private final JTextPane signaturesPane;
    private final JButton closeButton;
    /**
     * Set by show and used by notifyClosed, so calling notifyClosed before the first show throws a
     * NullPointerException.
     */
    private KeyRecordCallback listener;
    private static final String[] labelKeys;

    static {
        // Fills the 20-entry table once per class load; use sites refer to fixed positions 0 to
        // 19, so reordering entries changes which resource key, content type or layout constraint
        // each site receives.
        labelKeys = new String[]{decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};
    }

    public KeyDetailsDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        userIdLabel = new JLabel();
        signaturesPane = new JTextPane();
        closeButton = new JButton();
        initComponents();
    }

    /**
     * Because the dialog is modal, setVisible(true) does not return until the dialog is hidden or
     * disposed, so the listener must be stored before it.
     */
    public void show(KeyRecordCallback listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    /**
     * Takes only the first user ID; a key with no user IDs makes next() throw
     * NoSuchElementException. The signature text is a header from labelKeys[13], one numbered
     * entry per signature, and a footer from labelKeys[16]. When KeyManagerPanel.abortAfterFirst
     * is true, only the first signature is listed.
     */
    public void populate(PGPPublicKey publicKey, Collection<PGPSecretKeyRing> secretKeyRings) {
        boolean extra = KeyManagerPanel.abortAfterFirst;
        String userId = publicKey.getUserIDs().next().toString();
        userIdLabel.setText(resources.getString(labelKeys[12], resources.prepareHTML(userId)));
        Collection<PGPSignature> signatures = Algorithms.copy(publicKey.getSignatures());
        StringBuilder stringBuilder = new StringBuilder(resources.getString(labelKeys[13]));
        // Entries are numbered from 1 and index is post-incremented, so three signatures get 1, 2
        // and 3.
        int index = 1;
        for (PGPSignature signature : signatures) {
            String signerName = findSignerName(signature, secretKeyRings);
            // Each entry gets the index, the HTML-prepared signer name, the creation time
            // formatted through labelKeys[14], a type description and the signature version.
            stringBuilder.append(resources.getString(labelKeys[15], index++, resources.prepareHTML(signerName), resources.getString(labelKeys[14], signature.getCreationTime()), describeSignatureType(signature), signature.getVersion()));
            if (extra) {
                break;
            }
        }
        stringBuilder.append(resources.getString(labelKeys[16]));
        signaturesPane.setText(stringBuilder.toString());
    }

    protected void notifyClosed() {
        listener.onKeyRecord(this);
    }

    /**
     * The order matters: the pane is configured before the content panel is built, and
     * configureDialog installs the content pane that installKeyStrokes in configureListeners casts
     * and binds keys on.
     */
    private void initComponents() {
        configureSignaturesPane();
        configureDialog();
        configureTexts();
        configureListeners();
    }

    private void configureSignaturesPane() {
        signaturesPane.setEditable(false);
        signaturesPane.setContentType(labelKeys[19]);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        // The window's close button does nothing on its own; closing goes through the window
        // listener added in configureListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void configureTexts() {
        dialog.setTitle(resources.getString(labelKeys[8]));
        closeButton.setText(resources.getString(labelKeys[7]));
        closeButton.setMnemonic(resources.getChar(labelKeys[6]));
    }

    private void configureListeners() {
        dialog.addWindowListener(new KeyManagerWindowCloseAdapter(this));
        closeButton.addActionListener(new KeyDetailsCloseListener(this));
        installKeyStrokes();
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // The three panels are added to the BorderLayout with constraint strings from
        // labelKeys[10], [9] and [11].
        panel.add(createHeaderPanel(), labelKeys[10]);
        panel.add(createSignaturesPanel(), labelKeys[9]);
        panel.add(createButtonPanel(), labelKeys[11]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(userIdLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createSignaturesPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(signaturesPane), labelKeys[9]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labelKeys[0], labelKeys[1], ""));
        panel.add(closeButton, labelKeys[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Enter and Escape are bound to the same action as the close button, under action names from
     * labelKeys[4] and [5].
     */
    private void installKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, labelKeys[4], closeButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, labelKeys[5], closeButton.getAction());
    }

    /**
     * Finds the first secret key ring matched by a SecretKeyIdPredicate built from the signature's
     * key ID and returns that secret key's first user ID. With no match, the (int) cast keeps only
     * the low 32 bits of the key ID, for example 0x55667788 from 0x1122334455667788; these are
     * written into a four-byte array and formatted with HexFormat using a space separator.
     */
    private String findSignerName(PGPSignature signature, Collection<PGPSecretKeyRing> secretKeyRings) {
        long keyId = signature.getKeyID();
        PGPSecretKeyRing keyRing = Algorithms.find(secretKeyRings, new SecretKeyIdPredicate(keyId), null);
        return keyRing != null ? keyRing.getSecretKey(keyId).getUserIDs().next().toString() : HexFormat.formatData(new BigEndianBits().putInt((int) keyId, new byte[4], 0), " ");
    }

    /**
     * The resource key is labelKeys[17] followed by the signature type in decimal, so type 0x13
     * appends "19"; unknown types fall back to the text under labelKeys[18].
     */
    private String describeSignatureType(PGPSignature signature) {
        String resourceKey = labelKeys[17] + signature.getSignatureType();
        return resources.contains(resourceKey) ? resources.getString(resourceKey) : resources.getString(labelKeys[18]);
    }

    private static char[] decryptChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // XORs each character with a key repeating every five positions
    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
