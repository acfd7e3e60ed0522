/*
 * Builds a detail view for one key-pair entry and also acts as a tree item named after its alias.
 * The constructor checks its three inputs for null and creates every label and field, then
 * initialize runs three steps in order. It lays the components out in a single tab, binds each
 * field to the clipboard controller, and fills in the text. The algorithm comes from the key
 * pair's public key. The remaining fields describe the first certificate in the record, and seven
 * of them are filled only when that certificate is X.509.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.HexFormat;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.BorderLayout;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class KeyPairDetails implements ComponentTree.Item {

    /**
     * The same icon is returned for both the collapsed and the expanded state.
     */
    private static Icon icon;

    /**
     * Not final, but assigned only in the constructor.
     */
    private ClipboardMenuController clipboardController;

    private final String alias;
    private final KeyPairRecord keyPairRecord;

    private final Resources resources;

    private final JPanel panel;
    private final JTabbedPane tabbedPane;

    private final JLabel algorithmLabel;
    private final JTextField algorithmField;
    private final JLabel typeLabel;
    private final JTextField typeField;
    private final JLabel versionLabel;
    private final JTextField versionField;
    private final JLabel serialNumberLabel;
    private final JTextField serialNumberField;
    private final JLabel issuerLabel;
    private final JTextField issuerField;
    private final JLabel subjectLabel;
    private final JTextField subjectField;
    private final JLabel notBeforeLabel;
    private final JTextField notBeforeField;
    private final JLabel notAfterLabel;
    private final JTextField notAfterField;
    private final JLabel signatureLabel;
    private final JTextField signatureField;

    static {
        icon = new ImageIcon(KeyPairDetails.class.getResource(unscramble(scramble(""))), "");
    }

    /**
     * Entries are used by position: entry 0 goes to Resources, and the others serve as label keys,
     * date-format keys, the name prefix and layout constraints. Each resourceKeys[n] below depends
     * on this order.
     */
    private static final String[] resourceKeys = {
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
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
    };

    public KeyPairDetails(ClipboardMenuController clipboardController, String alias, KeyPairRecord keyPairRecord) {

        // Each argument is checked for null before it is stored.
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        Parameters.assertNotNull(alias);
        this.alias = alias;

        Parameters.assertNotNull(keyPairRecord);
        this.keyPairRecord = keyPairRecord;

        resources = new Resources(resourceKeys[0]);

        panel = new JPanel();
        tabbedPane = new JTabbedPane();

        algorithmLabel = new JLabel();
        // Each value field is a LabelField held as a JTextField, so bindFields can pass it to the
        // clipboard controller.
        algorithmField = new LabelField();
        typeLabel = new JLabel();
        typeField = new LabelField();
        versionLabel = new JLabel();
        versionField = new LabelField();
        serialNumberLabel = new JLabel();
        serialNumberField = new LabelField();
        issuerLabel = new JLabel();
        issuerField = new LabelField();
        subjectLabel = new JLabel();
        subjectField = new LabelField();
        notBeforeLabel = new JLabel();
        notBeforeField = new LabelField();
        notAfterLabel = new JLabel();
        notAfterField = new LabelField();
        signatureLabel = new JLabel();
        signatureField = new LabelField();

        // Called only after every component exists, because all three initialization steps touch
        // them.
        initialize();
    }

    @Override
    public String getName() {
        // The name is a fixed prefix from resourceKeys[6] followed by the alias, so two records
        // with the same alias produce the same name.
        return resourceKeys[6] + alias;
    }

    @Override
    public String getText() {
        // The visible text in the tree is the bare alias, without the prefix that getName adds.
        return alias;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return panel;
    }

    public String getAlias() {
        return alias;
    }

    public KeyPairRecord getKeyPairRecord() {
        return keyPairRecord;
    }

    private void initialize() {
        // Layout comes first, then clipboard binding, then text. Every component already exists at
        // this point, so none of these steps meets a null field.
        setupPanel();
        bindFields();
        populateFields();
    }

    private void bindFields() {
        // All nine value fields are bound; the labels are not.
        clipboardController.bind(algorithmField);
        clipboardController.bind(typeField);
        clipboardController.bind(versionField);
        clipboardController.bind(serialNumberField);
        clipboardController.bind(issuerField);
        clipboardController.bind(subjectField);
        clipboardController.bind(notBeforeField);
        clipboardController.bind(notAfterField);
        clipboardController.bind(signatureField);
    }

    private void setupPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        // There is one tab, titled with the alias and holding the certificate panel.
        tabbedPane.addTab(alias, createCertificatePanel());
        // Placed in the BorderLayout region named by resourceKeys[1].
        panel.add(tabbedPane, resourceKeys[1]);
    }

    private void populateFields() {
        // Each label's text is looked up in resources under its own key.
        algorithmLabel.setText(resources.getString(resourceKeys[8]));
        typeLabel.setText(resources.getString(resourceKeys[11]));
        versionLabel.setText(resources.getString(resourceKeys[12]));
        serialNumberLabel.setText(resources.getString(resourceKeys[13]));
        issuerLabel.setText(resources.getString(resourceKeys[16]));
        subjectLabel.setText(resources.getString(resourceKeys[17]));
        notBeforeLabel.setText(resources.getString(resourceKeys[9]));
        notAfterLabel.setText(resources.getString(resourceKeys[10]));
        signatureLabel.setText(resources.getString(resourceKeys[14]));

        // The algorithm name comes from the public key, not from the certificate.
        algorithmField.setText(keyPairRecord.getKeyPair().getPublic().getAlgorithm());

        // Only the first certificate is shown. The record must hold at least one certificate, or
        // this index throws ArrayIndexOutOfBoundsException.
        Certificate certificate = keyPairRecord.getCertificates()[0];
        // Certificate.getType gives the standard type name, for example "X.509" for an X.509
        // certificate.
        typeField.setText(certificate.getType());

        // For any other certificate type these seven fields stay empty, while their labels are
        // still shown.
        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate;

            // getVersion returns 1, 2 or 3, so a v3 certificate shows "3".
            versionField.setText(Integer.toString(x509Certificate.getVersion()));
            // The serial number is printed as a decimal BigInteger; for example, serial 0x1F shows
            // as "31".
            serialNumberField.setText(x509Certificate.getSerialNumber().toString());
            // Issuer and subject use the toString form of the Principal that getIssuerDN and
            // getSubjectDN return.
            issuerField.setText(x509Certificate.getIssuerDN().toString());
            subjectField.setText(x509Certificate.getSubjectDN().toString());
            // Each Date is passed as an argument to a resource pattern, so the date format comes
            // from resources (keys 15 and 7).
            notBeforeField.setText(resources.getString(resourceKeys[15], x509Certificate.getNotBefore()));
            notAfterField.setText(resources.getString(resourceKeys[7], x509Certificate.getNotAfter()));
            // The raw signature bytes are rendered as hex by HexFormat.formatData.
            signatureField.setText(HexFormat.formatData(x509Certificate.getSignature()));
        }
    }

    private JPanel createCertificatePanel() {

        // The three MigLayout constraint strings come from resourceKeys[5], [4] and [3].
        JPanel panel = new JPanel(new MigLayout(resourceKeys[5], resourceKeys[4], resourceKeys[3]));

        // Each label is added with no constraint, and each field is then added with
        // resourceKeys[2]. The display order matches the order of the label texts in
        // populateFields.
        panel.add(algorithmLabel);
        panel.add(algorithmField, resourceKeys[2]);
        panel.add(typeLabel);
        panel.add(typeField, resourceKeys[2]);
        panel.add(versionLabel);
        panel.add(versionField, resourceKeys[2]);
        panel.add(serialNumberLabel);
        panel.add(serialNumberField, resourceKeys[2]);
        panel.add(issuerLabel);
        panel.add(issuerField, resourceKeys[2]);
        panel.add(subjectLabel);
        panel.add(subjectField, resourceKeys[2]);
        panel.add(notBeforeLabel);
        panel.add(notBeforeField, resourceKeys[2]);
        panel.add(notAfterLabel);
        panel.add(notAfterField, resourceKeys[2]);
        panel.add(signatureLabel);
        panel.add(signatureField, resourceKeys[2]);

        // The border is applied after all components have been added.
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    // Converts an encoded constant to chars, flipping the first char of very short ones.
    private static char[] scramble(String target) {
        char[] chars = target.toCharArray();
        // Only inputs shorter than two chars reach this flip; longer inputs pass through
        // unchanged.
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value XOR key.
    private static String unscramble(char[] target) {
        // Each char is XORed with a key chosen by its index mod 5. For example, index 8 gives 8 %
        // 5 = 3, which selects key 53.
        for (int i = 0, n = target.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 4;
                    break;
            }
            target[i] = (char) (target[i] ^ key);
        }
        // intern returns the canonical String instance, so equal decoded values share one object.
        return new String(target).intern();
    }
}
