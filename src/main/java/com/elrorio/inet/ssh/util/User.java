package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.security.KeyPair;

/**
 * The account an SSH client logs in with: the user name and a password, a private key file (with its passphrase),
 * or both.
 */
public class User {

    private final String name;
    private final String password;
    private final File privateKeyFile;
    private final String passphrase;

    public User(String name, String password) {
        this(name, password, null, null);
    }

    public User(String name, File privateKeyFile, String passphrase) {
        this(name, null, privateKeyFile, passphrase);
    }

    public User(String name, String password, File privateKeyFile, String passphrase) {
        Assert.notNull(name);
        this.name = name;
        this.password = password;
        this.privateKeyFile = privateKeyFile;
        this.passphrase = passphrase;
    }

    public User(User user) {
        this(user.name, user.password, user.privateKeyFile, user.passphrase);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the password, or {@code null} if the user logs in with a key only
     */
    public String getPassword() {
        return password;
    }

    public File getPrivateKeyFile() {
        return privateKeyFile;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public boolean hasPrivateKey() {
        return privateKeyFile != null;
    }

    /**
     * Reads the key pair of the private key file, trying each of the given formats.
     *
     * @throws IOException if the file cannot be read or is in none of the formats
     */
    public KeyPair readKeyPair(KeyPairFormat[] formats) throws IOException {
        Assert.isValidState(hasPrivateKey(), "No private key");
        byte[] data = IOTools.readFile(privateKeyFile);
        String secret = passphrase != null ? passphrase : "";
        StringBuilder failures = new StringBuilder();
        for (KeyPairFormat format : formats) {
            try {
                return format.restoreKeyPair(data, secret);
            } catch (FormatException e) {
                failures.append(' ').append(e.getMessage());
            } catch (RuntimeException e) {
                failures.append(' ').append(e.getMessage());
            }
        }
        throw new IOException("Unsupported private key file " + privateKeyFile + ":" + failures);
    }

    public String toString() {
        return name;
    }
}
