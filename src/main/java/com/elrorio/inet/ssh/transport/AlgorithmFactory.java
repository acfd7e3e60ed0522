package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.compression.zlib.ZlibCompression;
import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.RSAKeyFormat;
import com.elrorio.inet.ssh.transport.mac.NullMac;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Contains crypto algorithms used by the SSH transport. Internally
 * maps SSH names of algorithms to actual Java implementations.
 *
 * This class maintains the following mappings: <BR>
 *
 * <ul>
 * <li>compression algorithms : <BR>
 *      SSH name -{@literal >} {@link com.elrorio.inet.ssh.transport.compression.Compression} class
 * </li>
 *
 * <li>mac algorithms : <BR>
 *      SSH name -{@literal >} Java MAC algorithm
 * </li>
 *
 * <li>cipher algorithms : <BR>
 *      SSH name -{@literal >} Java cipher algorithm
 * </li>
 *
 * <li>key exchange algorithms : <BR>
 *      SSH name -{@literal >} {@link com.elrorio.inet.ssh.transport.kex.KeyExchange} class
 * </li>
 *
 * <li>key format algorithms : <BR>
 *      SSH name -{@literal >} {@link com.elrorio.inet.ssh.transport.keyformat.KeyFormat} class
 * </li>
 *
 * <li>server host key algorithms : <BR>
 *      SSH name -{@literal >} key format name
 * </li>
 *
 * <li>language names :<BR>
 * </ul>
 *
 * Additionally, this class stores a reference to the default crypto provider
 * name.
 */
public class AlgorithmFactory {
    private static final String nullName = decode(toChars(""));
    private static final char separator = '/';

    private static final String []
            strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    // cipher algorithm names that are initialised without an IV
    private static final List<String> noIvCiphers =
            Arrays.asList(new String[]{decode(toChars(""))});
    private Map compressions;                // SSH name -> compression class
    private String prefferedCompression;    // SSH algorithm name
    private Map macs;            // SSH name -> {java algorithm name, key length}
    private String prefferedMac;            // SSH algorithm name
    private Map ciphers;        // SSH name -> {java algorithm name,key length)
    private String prefferedCipher;            // SSH algorithm name
    private Map keyExchanges;                // SSH name -> {key exchange class}
    private String prefferedKeyExchange;    // SSH algorithm name
    private Map keyFormats;        // SSH name -> key format class
    private String prefferedKeyFormat;        // SSH algorithm name
    private Set languages;                    // language names
    private String prefferedLanguage;
    private Map sshKeyFormats;    // SSH key format name->key format algorithm
    private String provider;        // crypto provider

    /**
     * Creates factory with the specified Java crypto provider.
     *
     * @param provider <BR>Java crypto provider implementation name.
     */
    public AlgorithmFactory(String provider) {
        this.provider = provider;
        compressions =
                Collections.synchronizedMap(new java.util.HashMap());
        macs = Collections.synchronizedMap(new java.util.HashMap());
        ciphers = Collections.synchronizedMap(new java.util.HashMap());
        keyExchanges = Collections.synchronizedMap(new java.util.HashMap());
        keyFormats = Collections.synchronizedMap(new java.util.HashMap());
        languages = Collections.synchronizedSet(new java.util.HashSet());
        sshKeyFormats =
                Collections.synchronizedMap(new java.util.HashMap());

        addKeyExchange(strings[12],
                com.elrorio.inet.ssh.transport.kex.DHKeyExchange.class);

        addCompression(strings[7],
                com.elrorio.inet.ssh.transport.compression.NullCompression.class);
        addCompression(strings[2],
                com.elrorio.inet.ssh.transport.compression.zlib.ZlibCompression.class);

        addCipher(strings[16], strings[3], 16);
        addCipher(strings[11], strings[9], 24);
        addCipher(strings[7], nullName, 0);

        addMac(strings[13], strings[5], 16);
        addMac(strings[8], strings[10], 20);
        addMac(strings[7], nullName, 0);

        addKeyFormat(strings[15],
                com.elrorio.inet.ssh.transport.keyformat.RSAKeyFormat.class);
        addKeyFormat(strings[4],
                com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat.class);

        addSshKeyFormat(strings[14], strings[15]);
        addSshKeyFormat(strings[6], strings[4]);
    }

    /**
     * Creates factory with default crypto provider.
     *
     * @see com.elrorio.inet.ssh.transport.AlgorithmFactory
     */
    public AlgorithmFactory() {
        this(null);
    }

    /**
     * Creates factory using specified algorithm as cipher to be used secure
     * communication.
     *
     * @param cipherName    <BR>SSH cipher name
     * @param cipherAlg        <BR>Java cyrpto implementation of the cipher (DES, DESede
     *                      etc)
     * @param keyLength        <BR>cipher's key length in bytes
     */
    public AlgorithmFactory(String cipherName, String cipherAlg,
                            int keyLength) {
        provider = null;
        compressions =
                Collections.synchronizedMap(new java.util.HashMap());
        macs = Collections.synchronizedMap(new java.util.HashMap());
        ciphers = Collections.synchronizedMap(new java.util.HashMap());
        keyExchanges = Collections.synchronizedMap(new java.util.HashMap());
        keyFormats = Collections.synchronizedMap(new java.util.HashMap());
        languages = Collections.synchronizedSet(new java.util.HashSet());
        sshKeyFormats =
                Collections.synchronizedMap(new java.util.HashMap());

        addKeyExchange(strings[12], DHKeyExchange.class);

        addCompression(strings[7], NullCompression.class);
        addCompression(strings[2], ZlibCompression.class);

        addCipher(cipherName, cipherAlg, keyLength);

        addMac(strings[13], strings[5], 16);
        addMac(strings[8], strings[10], 20);
        addMac(strings[7], nullName, 0);

        addKeyFormat(strings[15], RSAKeyFormat.class);
        addKeyFormat(strings[4], DSSKeyFormat.class);

        addSshKeyFormat(strings[14], strings[15]);
        addSshKeyFormat(strings[6], strings[4]);
    }


    /**
     * Adds an SSH cipher with algorithm and key length specified.
     *
     * @param name                <BR>SSH cipher name
     * @param javaAlgorithm        <BR>Java crypto implementation of the cipher (DES,
     *                          DESede etc)
     * @param keyLength            <BR>cipher's key length in bytes
     * @throws IllegalArgumentException if the block length of the Java cipher
     *                                  cannot be determined
     */
    public void addCipher(String name, String javaAlgorithm, int keyLength) {
        Assert.notNull(name);
        Assert.notNull(javaAlgorithm);
        Assert.greaterOrEqual(keyLength, 0L,
                strings[0] + keyLength);

        ciphers.put(name, new CipherEntry(javaAlgorithm, keyLength));
        if (prefferedCipher == null) {
            setPrefferedCipher(name);
        }
    }

    /**
     * Gets java crypto provider name used internally.
     *
     * @return <BR>provider name
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Sets crypto provider name.
     *
     * @param provider <BR>provider name
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Maps specified SSH compression method to {@link
     * com.elrorio.inet.ssh.transport.compression.Compression} class.
     *
     * @param name                <BR>SSH compression name
     * @param compressionClass    <BR>class implementing
     *                            {@link com.elrorio.inet.ssh.transport.compression.Compression}
     *                            interface
     */
    public void addCompression(String name, Class compressionClass) {
        Assert.notNull(name);
        Assert.notNull(compressionClass);
        compressions.put(name, compressionClass);
        if (prefferedCompression == null) {
            setPrefferedCompression(name);
        }
    }

    /**
     * Removes SSH compression name from this factory.
     *
     * @param name <BR>compression name to remove
     */
    public void removeCompression(String name) {
        Assert.notNull(name);
        compressions.remove(name);
    }

    /**
     * Defines if this factory defines compression method for specified SSH name.
     *
     * @param name <BR>compression name
     * @return <BR>true if compression is defined, false otherwise
     */
    public boolean containsCompression(String name) {
        Assert.notNull(name);
        return compressions.containsKey(name);
    }

    /**
     * Creates an instance of compression algorithm and initiates it as
     * compressor or decompressor.
     *
     * @param name                <BR>SSH compression name
     * @param mode                <BR>mode passed to the compression's init method
     * @throws TransportException    if creation of compression algorithm
     *                            instance fails or if algorithm's methods throw
     *                            exceptions during initialization
     */
    public Compression getCompression(String name, int mode)
            throws TransportException {
        Assert.isTrue(containsCompression(name),
                strings[21]);

        Class compressionClass = (Class) compressions.get(name);
        try {
            Compression compression =
                    (Compression) compressionClass.newInstance();
            compression.init(mode);
            return compression;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Gets SSH name of preffered compresion.
     *
     * @return <BR>name of preffered compression
     */
    public String getPrefferedCompression() {
        return prefferedCompression;
    }

    /**
     * Sets preffeed SSH compression name to the one specified. The factory
     * must contain this compression.
     *
     * @param name <BR>compression name to set
     */
    public void setPrefferedCompression(String name) {
        Assert.isTrue(containsCompression(name),
                strings[23] + name);
        prefferedCompression = name;
    }

    /**
     * Returns names of all defined compressions in the form of
     * {@link SshNameList}. Preffered compression (if any) is placed on the first
     * position in named list.
     *
     * @return <BR>all compressions names defined in factory
     */
    public SshNameList getAllCompressions() {
        Set set = compressions.keySet();
        String[] array =
                (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedCompression, array);
        return new SshNameList(array);
    }

    /**
     * Adds SSH name of MAC and creates internal mapping to Java crypto
     * implementation.
     *
     * @param name                <BR>SSH mac name
     * @param javaAlgorithm        <BR>Java crypto implementation name of the MAC
     * @param keyLength            <BR>mac key's length in bytes
     */
    public void addMac(String name, String javaAlgorithm, int keyLength) {
        Assert.notNull(name);
        Assert.notNull(javaAlgorithm);
        Assert.greaterOrEqual(keyLength, 0L,
                strings[0] + keyLength);

        macs.put(name, new MacEntry(javaAlgorithm, keyLength));
        if (prefferedMac == null) {
            setPrefferedMac(name);
        }
    }

    /**
     * Removes SSH MAC name and related MAC implementation from this factory.
     *
     * @param name <BR>name to remove
     */
    public void removeMac(String name) {
        Assert.notNull(name);
        macs.remove(name);
    }

    /**
     * Defines if this factory defines Java crypto mapping for specified SSH MAC
     * name.
     *
     * @param name <BR>MAC name
     * @return <BR>true if MAC implementation is defined, false otherwise
     */
    public boolean containsMac(String name) {
        Assert.notNull(name);
        return macs.containsKey(name);
    }

    /**
     * Creates MAC implementation for specified SSH name. Private 'key' is used
     * to initiate MAC.
     *
     * @param name                <BR>SSH MAC name
     * @param key                <BR>private key
     * @throws TransportException    if MAC instance <br>creation fails or if
     *                            methods on created instance throw exception
     */
    public Mac getMac(String name, byte[] key) throws TransportException {
        MacEntry macEntry;

        Assert.isTrue(containsMac(name), strings[19] + name);
        macEntry = (MacEntry) macs.get(name);
        return macEntry.createMac(key);
    }

    /**
     * Returns MAC key length for specified SSH MAC name.
     *
     * @param name <BR>SSH MAC name
     * @return <BR>MAC key length in bytes
     */
    public int getMacKeyLength(String name) {
        Assert.isTrue(containsMac(name), strings[19] + name);
        return ((MacEntry) macs.get(name)).keyLength;
    }

    /**
     * Gets SSH name of preffered MAC.
     */
    public String getPrefferedMac() {
        return prefferedMac;
    }

    /**
     * Sets preffeed SSH MAC name to the one specified. The factory must
     * contain this MAC.
     *
     * @param name <BR>MAC name to set
     */
    public void setPrefferedMac(String name) {
        Assert.isTrue(containsMac(name), strings[19] + name);
        prefferedMac = name;
    }

    /**
     * Returns all MAC names defined in factory. Names are returned
     * as {@link SshNameList} instance. Preffered MAC will be first in the list.
     *
     * @return <BR>all defined MAC names
     */
    public SshNameList getAllMacs() {
        Set set = macs.keySet();
        String[] array =
                (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedMac, array);
        return new SshNameList(array);
    }

    /**
     * Removes SSH cipher name from factory.
     *
     * @param name <BR>cipher name to remove
     */
    public void removeCipher(String name) {
        Assert.notNull(name);
        ciphers.remove(name);
        if (name.equals(prefferedCipher)) {
            updatePrefferedCipher();
        }
    }

    /**
     * Defines if this factory contains mapping for specified SSH cipher.
     *
     * @param name <BR>SSH cipher name
     * @return <BR>true if cipher is defined, false otherwise
     */
    public boolean containsCipher(String name) {
        Assert.notNull(name);
        return ciphers.containsKey(name);
    }

    /**
     * Creates {@link Cipher} instance using with initVector in the specified
     * mode.
     *
     * @param name                <BR>cipher name
     * @param key                <BR>private key for this cipher
     * @param initVector        <BR>for this session
     * @param mode                <BR>
     *                            {@link Cipher#ENCRYPT_MODE}/{@link Cipher#DECRYPT_MODE}
     * @throws TransportException    if instanciation of created cipher fails or
     *                            if methods on cipher throw exception
     */
    public Cipher getCipher(String name, byte[] key, byte[] initVector,
                            int mode) throws TransportException {
        CipherEntry cipherEntry;

        Assert.isTrue(containsCipher(name), strings[17] + name);

        cipherEntry = (CipherEntry) ciphers.get(name);
        return cipherEntry.createCipher(key, initVector, mode);
    }

    /**
     * Returns key length for specified SSH cipher name.
     *
     * @param name <BR>SSH cipher name
     * @return <BR>cipher's key length in bytes
     */
    public int getCipherKeyLength(String name) {
        Assert.isTrue(containsCipher(name), strings[17] + name);
        return ((CipherEntry) ciphers.get(name)).keyLength;
    }

    /**
     * Returns block length for specified SSH cipher name.
     *
     * @param name <BR>SSH cipher name
     * @return <BR>cipher's block length in bytes
     */
    public int getCipherBlockLength(String name) {
        Assert.isTrue(containsCipher(name), strings[17] + name);
        return ((CipherEntry) ciphers.get(name)).blockLength;
    }

    /**
     * Gets SSH name of preffered cipher.
     *
     * @return <BR>preffered SSH cipher algorithm name
     */
    public String getPrefferedCipher() {
        return prefferedCipher;
    }

    /**
     * Sets preffeed SSH cipher name to the one specified. The factory must
     * contain this cipher.
     *
     * @param name <BR>cipher name to set
     */
    public void setPrefferedCipher(String name) {
        Assert.isTrue(containsCipher(name), strings[17] + name);
        prefferedCipher = name;
    }

    /**
     * Returns all cipher names defined in factory. Names are
     * returned as {@link SshNameList} instance. Name of preffered cipher will
     * be first in the list.
     *
     * @return <BR>all defined cipher names
     */
    public SshNameList getAllCiphers() {
        Set set = ciphers.keySet();
        String[] array =
                (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedCipher, array);
        return new SshNameList(array);
    }

    /**
     * Adds SSH name of key exchange algorithm and maps it to the class
     * providing implementation.
     *
     * @param name                <BR>SSH name of the algorithm
     * @param keyExchangeClass    <BR>{@link
     *                            com.elrorio.inet.ssh.transport.kex.KeyExchange}
     *                            implementation class
     */
    public void addKeyExchange(String name, Class keyExchangeClass) {
        Assert.notNull(name);
        Assert.notNull(keyExchangeClass);
        keyExchanges.put(name, keyExchangeClass);
        if (prefferedKeyExchange == null) {
            setPrefferedKeyExchange(name);
        }
    }

    /**
     * Removes SSH name of key exchange method and related
     * {@link com.elrorio.inet.ssh.transport.kex.KeyExchange} implementation.
     *
     * @param name <BR>name of algorithm to remove
     */
    public void removeKeyExchange(String name) {
        Assert.notNull(name);
        keyExchanges.remove(name);
    }

    /**
     * Returns if this factory contains mapping for specified SSH key exchange
     * method.
     *
     * @param name <BR>SSH algorithm name
     * @return <BR>true if exchange method is defined, false otherwise
     */
    public boolean containsKeyExchange(String name) {
        Assert.notNull(name);
        return keyExchanges.containsKey(name);
    }

    /**
     * Creates an instance of key exchange algorithm implementation.
     *
     * @param name                <BR>SSH key exchange algorithm name
     * @param transport            <BR>current transport to which this key exchange
     *                            will attach
     * @throws TransportException    if instanciation of created key exchange
     *                            algorithm fails or if methods on created
     *                            instance throws exception
     */
    public KeyExchange getKeyExchange(String name, Transport transport)
            throws TransportException {
        Assert.isTrue(containsKeyExchange(name),
                strings[18] + name);

        Class keyExchangeClass = (Class) keyExchanges.get(name);
        Class[] params = {Transport.class};

        try {
            return (KeyExchange) keyExchangeClass.getConstructor(params).newInstance(new
                    Object[]{transport});
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Gets SSH name of preffered key exchange algorithm.
     *
     * @return <BR>preffered SSH key exchange algorithm name
     */
    public String getPrefferedKeyExchange() {
        return prefferedKeyExchange;
    }

    /**
     * Sets preffeed SSH key exchange algorithm name to the one specified. The
     * factory must contain this mapping.
     *
     * @param name <BR>key exchange method name
     */
    public void setPrefferedKeyExchange(String name) {
        Assert.isTrue(containsKeyExchange(name),
                strings[18] + name);
        prefferedKeyExchange = name;
    }

    /**
     * Returns all defined key exchange algorithms names. Names are
     * returned as {@link SshNameList} instance. Name of preffered key exchange
     * will be first in the list.
     *
     * @return <BR>defined key exchange algorithms
     */
    public SshNameList getAllKeyExchanges() {
        Set set = keyExchanges.keySet();
        String[] array =
                (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedKeyExchange, array);
        return new SshNameList(array);
    }

    /**
     * Adds key format name and related {@link KeyFormat} implementation to this
     * factory.
     *
     * @param name                <BR>key format name
     * @param keyFormatClass    <BR>{@link KeyFormat} implementation class
     */
    public void addKeyFormat(String name, Class keyFormatClass) {
        Assert.notNull(name);
        Assert.notNull(keyFormatClass);
        keyFormats.put(name, keyFormatClass);
        if (prefferedKeyFormat == null) {
            prefferedKeyFormat = name;
        }
    }

    /**
     * Removes key format name and related {@link KeyFormat} implementation from
     * this factory.
     *
     * @param name <BR>key format name
     */
    public void removeKeyFormat(String name) {
        Assert.notNull(name);
        keyFormats.remove(name);
    }

    /**
     * Returns if this factory defines mapping for specified key format name.
     *
     * @param name <BR>key format name
     * @return <BR>true if mapping is defined, false otherwise
     */
    public boolean containsKeyFormat(String name) {
        Assert.notNull(name);
        return keyFormats.containsKey(name);
    }

    /**
     * Returns an instance of related {@link KeyFormat} implementation.
     *
     * @param name <BR>key format name
     * @throws TransportException    if invoking of constructor on specified
     *                            {@link KeyFormat} implementation class fails
     */
    public KeyFormat getKeyFormat(String name) throws TransportException {
        Assert.isTrue(containsKeyFormat(name),
                strings[20] + name);

        Class formatClass = (Class) keyFormats.get(name);
        try {
            return (KeyFormat) formatClass.newInstance();
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Sets preffeed SSH key format name to the one specified. The factory
     * must contain this mapping.
     *
     * @param name <BR>SSH key format name
     */
    public void setPrefferedKeyFormat(String name) {
        Assert.isTrue(containsKeyFormat(name),
                strings[20] + name);
        prefferedKeyFormat = name;
    }

    /**
     * Gets SSH name of preffered key format.
     *
     * @return <BR>preffered key format
     */
    public String getPrefferedFormat() {
        return prefferedKeyFormat;
    }

    /**
     * Returns names of all defined key formats in the factory.
     *
     * @return <BR>key format names
     */
    public SshNameList getAllKeyFormats() {
        Set set = keyFormats.keySet();
        String[] array =
                (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedKeyFormat, array);
        return new SshNameList(array);
    }

    /**
     * Adds language name.
     *
     * @param name <BR>language name
     */
    public void addLanguage(String name) {
        Assert.notNull(name);
        languages.add(name);
        if (prefferedLanguage == null) {
            setPrefferedLanguage(name);
        }
    }

    /**
     * Removes language name from factory.
     *
     * @param name <BR>language name
     */
    public void removeLanguage(String name) {
        Assert.notNull(name);
        languages.remove(name);
    }

    /**
     * Determines if factory contains language name.
     *
     * @param name <BR>language name
     * @return <BR>true if specified language is registered, false otherwise
     */
    public boolean containsLanguage(String name) {
        Assert.notNull(name);
        return languages.contains(name);
    }

    /**
     * Gets SSH name of preffered language.
     *
     * @return <BR>preffered language.
     */
    public String getPrefferedLanguage() {
        return prefferedLanguage;
    }

    /**
     * Sets preffered language SSH name to the one specified. The factory must
     * contain this language name.
     *
     * @param name <BR>preffered language name
     */
    public void setPrefferedLanguage(String name) {
        Assert.isTrue(containsLanguage(name),
                strings[1] + name);
        prefferedLanguage = name;
    }

    /**
     * Returns all language names defined in factory.
     *
     * @return <BR>all defined language names
     */
    public SshNameList getAllLanguages() {
        String[] array =
                (String[]) languages.toArray(new
                        String[languages.size()]);
        moveToFront(prefferedLanguage, array);
        return new SshNameList(array);
    }

    /**
     * Maps name associated with {@link KeyFormat} to name of SSH key format.
     *
     * @param name            <BR>SSH key format name
     * @param keyFormatName    <BR>name associated with {@link KeyFormat}
     */
    public void addSshKeyFormat(String name, String keyFormatName) {
        Assert.notNull(name);
        Assert.notNull(keyFormatName);
        sshKeyFormats.put(name, keyFormatName);
    }

    /**
     * Removes from factory mapping of SSH format name to name associated with
     * related {@link KeyFormat} implementation.
     *
     * @param name <BR>SSH format name
     */
    public void removeSshKeyFormat(String name) {
        Assert.notNull(name);
        sshKeyFormats.remove(name);
    }

    /**
     * Determines if factory contains mapping of key format name to key format
     * algorithm.
     *
     * @param name <BR>SSH format name
     * @return <BR>true if {@link KeyFormat} implementation is present, false
     * otherwise
     */
    public boolean containsSshKeyFormat(String name) {
        Assert.notNull(name);
        String format = (String) sshKeyFormats.get(name);
        return format != null && containsKeyFormat(format);
    }

    /**
     * Returns instance of related key format algorithm.
     *
     * @param name <BR>SSH algorithm name
     * @throws TransportException    if creation of {@link KeyFormat} instance
     *                            fails
     */
    public KeyFormat getSshKeyFormat(String name) throws TransportException {
        Assert.isTrue(containsSshKeyFormat(name),
                strings[22] + name);
        return getKeyFormat((String) sshKeyFormats.get(name));
    }

    /**
     * Creates init message proposal for this factory.
     *
     */
    protected SshMsgKexInit createInitMessage() {
        SshMsgKexInit msg = new SshMsgKexInit();
        msg.setKexAlgorithms(getAllKeyExchanges());
        msg.setServerHostKeyAlgorithms(getAllKeyFormats());

        msg.setClientServerEncryptionAlgorithms(getAllCiphers());
        msg.setServerClientEncryptionAlgorithms(getAllCiphers());

        msg.setClientServerMacAlgorithms(getAllMacs());
        msg.setServerClientMacAlgorithms(getAllMacs());

        msg.setClientServerCompressionAlgorithms(getAllCompressions());
        msg.setServerClientCompressionAlgorithms(getAllCompressions());

        msg.setClientServerLnguages(getAllLanguages());
        msg.setServerClientLanguages(getAllLanguages());

        return msg;
    }

    /**
     * Updates preffered cipher if current one is removed.
     */
    private void updatePrefferedCipher() {
        Set set = ciphers.keySet();
        String[] array =
                (String[]) set.toArray(new String[set.size()]);
        if (array.length == 0) {
            prefferedCipher = null;
        } else {
            prefferedCipher = array[0];
        }
    }

    /**
     * Moves specified item in array to the first position. If array's length is
     * 0 or if item is null nothing is performed.
     *
     * @param item    <BR>item to move
     * @param array <BR>array where item is placed
     */
    private void moveToFront(String item, String[] array) {
        if ((array.length == 0) || (item == null)) {
            return;
        }

        String temp = array[0];
        array[0] = item;
        for (int i = 1; i < array.length; i++) {
            if (item.equals(array[i])) {
                array[i] = temp;
                break;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * {@link AlgorithmFactory.CipherEntry} is used internally to keep Java
     * cipher name and key's length for SSH cipher name. It also creates
     * cipher instances after initialization.
     */
    public class CipherEntry {
        private static final String[] strings = {decode(toChars("")),
                decode(toChars(""))};
        public final String javaAlgorithm;    // java specific cipher name
        public final int keyLength;            // cipher's key length
        public final int blockLength;        // cipher's block length

        /**
         * Creates instance of this object.
         *
         * @param javaAlgorithm    <BR>java specific cipher name
         * @param keyLength        <BR>cypher's key length
         */
        public CipherEntry(String javaAlgorithm, int keyLength) {
            this.javaAlgorithm = javaAlgorithm;
            this.keyLength = keyLength;
            this.blockLength = computeBlockLength();
        }

        /**
         * Creates cipher instance and initializes it with specified key and
         * initVector
         *
         * @param key            <BR>key for this cipher
         * @param initVector    <BR>initialization vector
         * @param mode            <BR>
         *                        {@link Cipher#ENCRYPT_MODE}/{@link Cipher#DECRYPT_MODE}
         * @throws TransportException if instanciating or insitalization of
         *                        cipher fails
         */
        public Cipher createCipher(byte[] key, byte[] initVector, int mode)
                throws TransportException {
            if (javaAlgorithm.equals(strings[0])) {
                return new NullCipher();
            }

            try {
                Cipher cipher;
                if (provider != null) {
                    cipher = Cipher.getInstance(javaAlgorithm,
                            provider);
                } else {
                    cipher = Cipher.getInstance(javaAlgorithm);
                }
                initCipher(cipher, mode, key, initVector);
                return cipher;
            } catch (Exception e) {
                throw new TransportException(e);
            }
        }

        /**
         * Computes block length for specified cipher. If crypto provider does
         * not support this cipher, {@link IllegalArgumentException} is thrown.
         */
        private int computeBlockLength() {
            if (javaAlgorithm.equals(strings[0])) {
                NullCipher cipher = new NullCipher();
                return cipher.getBlockSize();
            }

            try {
                Cipher cipher;
                if (provider != null) {
                    cipher = Cipher.getInstance(javaAlgorithm,
                            provider);
                } else {
                    cipher = Cipher.getInstance(javaAlgorithm);
                }
                return cipher.getBlockSize();
            } catch (Exception e) {
                throw new IllegalArgumentException(strings[1]
                        + javaAlgorithm);
            }
        }

        /**
         * Initializes cipher with key and initVector.
         */
        private void initCipher(Cipher cipher, int mode, byte[] key,
                                byte[] initVector) throws Exception {
            String algName =
                    cipher.getAlgorithm().toUpperCase();
            int pos = algName.indexOf(separator);
            if (pos > 0) {
                algName = algName.substring(0, pos);
            }
            cipher.init(mode, new SecretKeySpec(key, algName),
                    noIvCiphers.contains(algName)
                            ? null
                            : new IvParameterSpec(initVector));
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x70;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

    /**
     * {@link AlgorithmFactory.MacEntry} is used internally to keep Java MAC
     * name and key's length for MAC. It also creates MAC instances after
     * initialization.
     */
    public class MacEntry {
        private static final String
                nullAlgorithm = decode(toChars(""));
        public final String javaAlgorithm;    // java specific mac name
        public final int keyLength;            // desired key length

        /**
         * Creates instance of this object.
         *
         * @param javaAlgorithm    <BR>java specific cipher name
         * @param keyLength        <BR>desired key's length
         */
        public MacEntry(String javaAlgorithm, int keyLength) {
            this.javaAlgorithm = javaAlgorithm;
            this.keyLength = keyLength;
        }

        /**
         * Creates MAC implementation
         *
         * @param key <BR>MAC's key
         * @throws TransportException if instanciating of MAC fails
         */
        public Mac createMac(byte[] key) throws TransportException {
            if (javaAlgorithm.equals(nullAlgorithm)) {
                return new NullMac();
            }

            try {
                Mac mac;
                if (provider != null) {
                    mac = Mac.getInstance(javaAlgorithm, provider);
                } else {
                    mac = Mac.getInstance(javaAlgorithm);
                }
                initKey(mac, key);
                return mac;
            } catch (Exception e) {
                throw new TransportException(e);
            }
        }

        private void initKey(Mac mac, byte[] key) throws Exception {
            String algName = mac.getAlgorithm();

            mac.init(new SecretKeySpec(key, algName));
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x15;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 100;
                        break;
                    default:
                        key = 21;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
