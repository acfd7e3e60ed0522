/*
 * Decrypts a PGP-encrypted file into a destination file as one workflow action, and can delete the
 * source afterwards. The setters store the configured path, destination, key identifiers and
 * delete flag. execute then runs init, decrypt, the optional delete and setResultMessage in that
 * order, because each later step reads the source and destinationFile fields that init fills. The
 * output is the given file, a file inside the given directory, or a file beside the source; its
 * name comes from stripping a listed suffix or appending ADDED_EXTENSION. Key rings come from
 * PGPAction lookups and go to the shared factory's decrypter.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;

import java.io.File;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PGPDecryptFileAction extends PGPAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * The field kinds follow the setters below: a file, a path, a PGP secret key, a PGP public key
     * and a boolean that starts false. The shared error-trigger and log descriptors come last.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new PathField(), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new PGPAction.PgpSecretKeyField(), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new PGPAction.PgpPublicKeyField(), false, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    /**
     * createDestinationName tries these suffixes in array order, and the first one that ends the
     * source name wins.
     */
    protected static final String[] EXTENSIONS = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    /**
     * Appended to the source name when none of EXTENSIONS ends it.
     */
    protected static final String ADDED_EXTENSION = decodeString(toXorChars(""));

    protected String file;
    protected String destination;
    protected String privateDecryptionKey;
    protected String verificationKey;
    protected boolean deleteSource;
    /**
     * init derives these from the string settings at the start of execute; they hold nothing
     * before then.
     */
    protected File source;
    protected File destinationFile;

    /**
     * messages[0] is passed to the superclass constructor; messages[1] is the result format,
     * filled with the source and destination absolute paths.
     */
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public PGPDecryptFileAction() {
        super(messages[0]);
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

    public void setPrivateDecryptionKey(String privateDecryptionKey) {
        this.privateDecryptionKey = privateDecryptionKey;
    }

    public void setVerificationKey(String verificationKey) {
        this.verificationKey = verificationKey;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute() throws Exception {
        // init must run first, because decrypt, deleteSource and setResultMessage all dereference
        // source and destinationFile.
        init();
        decrypt();
        // Deletion happens only after decrypt returns; if decryption throws, execute stops before
        // this point and the encrypted input is kept.
        if (deleteSource) {
            deleteSource();
        }
        setResultMessage();
    }

    protected void init() {
        source = new File(file);
        initDestinationFile();
    }

    protected void decrypt() throws Exception {
        // Both rings are looked up by PGPAction from the configured identifiers; the secret ring
        // goes to the decrypter together with PASSWORD, and the public ring is its third argument.
        PGPSecretKeyRing decryptionKeyRing = findDecryptionKeys(privateDecryptionKey);
        PGPPublicKeyRing verificationKeyRing = findVerificationKeys(verificationKey);
        FACTORY.createDecrypter(decryptionKeyRing, PASSWORD, verificationKeyRing).decrypt(source, destinationFile);
    }

    protected void deleteSource() {
        source.delete();
    }

    protected void setResultMessage() {
        resultMessage = String.format(messages[1], source.getAbsolutePath(), destinationFile.getAbsolutePath());
    }

    protected void initDestinationFile() {
        // With no usable destination string, the output lands in the source's own directory, so a
        // source named data plus a listed suffix in /in becomes /in/data.
        if (!StringTools.isValidString(destination)) {
            String destinationName = createDestinationName();
            destinationFile = new File(source.getParent(), destinationName);
            return;
        }
        File destination = new File(this.destination);
        // An existing directory gets a derived file name inside it; any other path, including one
        // that does not exist yet, is used as the output file itself.
        this.destinationFile = destination.isDirectory() ? new File(destination, createDestinationName()) : destination;
    }

    protected String createDestinationName() {
        String name = source.getName();
        // Only the first matching suffix is removed, so a name ending in two listed suffixes loses
        // just the one found first in the array.
        for (String extension : EXTENSIONS) {
            if (name.endsWith(extension)) {
                return name.substring(0, name.length() - extension.length());
            }
        }
        return name + ADDED_EXTENSION;
    }

    /**
     * A single-character value gets one extra XOR on its only character before decodeString
     * applies its cycle; longer values pass through unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // Removes the XOR mask from an embedded string, cycling through five key values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys repeat every five positions; index 7 gives 7 % 5 = 2 and so uses the third key.
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded values share one String instance.
        return new String(chars).intern();
    }
}
