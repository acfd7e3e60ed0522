/*
 * Encrypts a file for a PGP public key as a workflow action, optionally signing it, and can delete
 * the source afterwards. The setters store the configuration. execute runs init, encrypt, the
 * optional delete and setResultMessage in that order, because later steps read the source and
 * destinationFile fields that init sets. Without a destination, or when the destination is a
 * directory, the output name is the source name plus EXTENSION. When a signing key is found, its
 * private part is unlocked with PASSWORD through a JCE decryptor before the shared factory builds
 * the encrypter with the compress and PEM flags.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;

import java.io.File;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PGPEncryptFileAction extends PGPAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * The field kinds follow the setters: a file, a path, a PGP public key, a PGP secret key, two
     * booleans starting true and one starting false, then the shared error-trigger and log
     * descriptors.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new PathField(), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new PGPAction.PgpPublicKeyField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new PGPAction.PgpSecretKeyField(), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(true), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(true), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    /**
     * Appended to the source file name to form the output name whenever no explicit output file is
     * given.
     */
    protected static final String EXTENSION = decodeString(toXorChars(""));

    protected String file;
    protected String destination;
    protected String publicEncryptionKey;
    protected String privateSigningKey;
    protected boolean compress;
    protected boolean usePemFormat;
    protected boolean deleteSource;
    protected File source;
    protected File destinationFile;

    /**
     * messages[2] goes to the superclass constructor, messages[1] is the provider name given to
     * both key-decryption builders, and messages[0] is the result format filled with the two
     * absolute paths.
     */
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public PGPEncryptFileAction() {
        super(messages[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setPublicEncryptionKey(String publicEncryptionKey) {
        this.publicEncryptionKey = publicEncryptionKey;
    }

    public void setPrivateSigningKey(String privateSigningKey) {
        this.privateSigningKey = privateSigningKey;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setUsePemFormat(boolean usePemFormat) {
        this.usePemFormat = usePemFormat;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute() throws Exception {
        // init must come first, because encrypt, deleteSource and setResultMessage all read source
        // and destinationFile.
        init();
        encrypt();
        // The source is removed only after encrypt returns; an exception from encryption leaves
        // the plain input in place.
        if (deleteSource) {
            deleteSource();
        }
        setResultMessage();
    }

    protected void init() {
        source = new File(file);
        initDestinationFile();
    }

    protected void encrypt() throws Exception {
        PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
        // A null signing key is treated as "no signature": signUserId then stays empty and
        // signingSecretKey stays null, so the encrypter receives no signer.
        PGPSecretKey signingKey = findSigningKey(privateSigningKey);
        String signUserId = signingKey != null ? getUserId(signingKey.getPublicKey()) : "";

        // The decryptor is built on every run, but only extractPrivateKey below uses it. The same
        // provider name is set on both the digest calculator and the decryptor.
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(messages[1]).build()).
                setProvider(messages[1]).build(PASSWORD);

        PGPPrivateKey signingSecretKey = signingKey != null ? signingKey.extractPrivateKey(decryptor) : null;

        // The fourth argument is always false here, while compress and usePemFormat come from the
        // settings.
        FACTORY.createEncrypter(encryptionKey, signingSecretKey, signUserId, false, compress, usePemFormat).encrypt(source, destinationFile);
    }

    protected void deleteSource() {
        source.delete();
    }

    protected void setResultMessage() {
        resultMessage = String.format(messages[0], source.getAbsolutePath(), destinationFile.getAbsolutePath());
    }

    protected void initDestinationFile() {
        if (!StringTools.isValidString(destination)) {
            String destinationName = source.getName() + EXTENSION;
            destinationFile = new File(source.getParent(), destinationName);
            return;
        }
        File destination = new File(this.destination);
        // An existing directory receives the source name plus EXTENSION; any other path, even one
        // that does not exist yet, is used as the output file unchanged.
        this.destinationFile = destination.isDirectory() ? new File(destination, source.getName() + EXTENSION) : destination;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A single-character value gets one extra XOR on its character before the five-key
            // cycle in decodeString.
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // Removes the XOR mask from an embedded string, cycling through five key values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index 9 gives 9 % 5 = 4, which falls to the default key; keys repeat every five
            // characters.
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
