/*
 * Keeps six key stores in memory (client certificates, client public keys, trusted certificates,
 * trusted public keys, key pairs and a PGP keystore), each backed by its own DataFile. actualStart
 * reads every store and only then attaches handlers to the service context. Save requests write
 * the files first, then replace the in-memory references, then post a change event. Lookup
 * requests read from the same fields, and a DomainCreatedEvent registers the service as a handler
 * on each new domain. A public static counter, raised during saves, changes how public key lookups
 * and toString behave.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CertificateConsumer;
import com.elrorio.inet.CertificateSupplier;
import com.elrorio.inet.mft.AbstractServiceFactory;
import com.elrorio.inet.mft.CertificateRequest;
import com.elrorio.inet.mft.EnabledRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.GetPgpKeystoreRequest;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.KeyPairRequestHandler;
import com.elrorio.inet.mft.KeystoreRequest;
import com.elrorio.inet.mft.KeystoreRequestHandler;
import com.elrorio.inet.mft.ProfileRequestHandler;
import com.elrorio.inet.mft.PublicKeyRequest;
import com.elrorio.inet.mft.ResourceRequestHandler2;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;
import com.elrorio.inet.mft.SaveKeystoresRequest;
import com.elrorio.inet.mft.SaveKeystoresRequestHandler;
import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.PgpKeystoreRequestHandler;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeystoreService
        extends AbstractService<EventContext>
        implements KeystoreRequestHandler,
        SaveKeystoresRequestHandler,
        DomainCreatedEvent.Handler,
        KeyPairRequestHandler,
        ResourceRequestHandler2,
        ProfileRequestHandler,
        CertificateSupplier,
        AbstractServiceFactory,
        PgpKeystoreRequestHandler {

    /**
     * Each DataFile backs one in-memory store below. It is read once in actualStart and written by
     * the save methods.
     */
    private final DataFile<CertificateMap> certificateFile;
    private final DataFile<PublicKeyMap> publicKeyFile;
    private final DataFile<KeyPairMap> keyPairFile;
    private final DataFile<PgpKeystore> pgpKeystoreFile;
    private final DataFile<CertificateMap> trustedCertificateFile;
    private final DataFile<PublicKeyMap> trustedPublicKeyFile;
    private final Logger logger;

    /**
     * These stay null until actualStart runs the loaders. Saves replace them as whole references
     * rather than changing their contents.
     */
    private CertificateMap certificates;
    private PublicKeyMap publicKeys;
    private CertificateMap trustedCertificates;
    private PublicKeyMap trustedPublicKeys;
    private KeyPairMap keyPairs;
    private PgpKeystore pgpKeystore;


    /**
     * Nothing is read from disk here; loading waits for actualStart. Each Assert.notNull runs
     * before its field is set, so a null file fails construction.
     */
    public KeystoreService(DataFile<CertificateMap> certificateFile,
                           DataFile<PublicKeyMap> publicKeyFile,
                           DataFile<CertificateMap> trustedCertificateFile,
                           DataFile<PublicKeyMap> trustedPublicKeyFile,
                           DataFile<KeyPairMap> keyPairFile,
                           DataFile<PgpKeystore> pgpKeystoreFile) {

        Assert.notNull(certificateFile);
        this.certificateFile = certificateFile;
        Assert.notNull(publicKeyFile);
        this.publicKeyFile = publicKeyFile;
        Assert.notNull(trustedCertificateFile);
        this.trustedCertificateFile = trustedCertificateFile;
        Assert.notNull(trustedPublicKeyFile);
        this.trustedPublicKeyFile = trustedPublicKeyFile;
        Assert.notNull(keyPairFile);
        this.keyPairFile = keyPairFile;
        Assert.notNull(pgpKeystoreFile);
        this.pgpKeystoreFile = pgpKeystoreFile;

        // The logger name comes from the static strings table, which is filled when the class is
        // initialised, before any constructor runs.
        this.logger = Logger.getLogger(strings[13]);

        logCreated();
    }


    /**
     * Puts the service's own map objects into the request, not copies. The caller sees later
     * whole-map swaps only by asking again, but any change it makes through these references is
     * shared with the service.
     */
    public synchronized void handle(KeystoreRequest request, EventContext context) {

        request.certificates = certificates;
        request.publicKeys = publicKeys;
        request.caCertificates = trustedCertificates;
        request.caPublicKeys = trustedPublicKeys;
        request.keyPairs = keyPairs;
        request.pgpKeystore = pgpKeystore;
    }

    /**
     * All six writes happen first, in a fixed order, and then the fields are swapped. If, say, the
     * third write throws, the first two files already hold the new data, but memory keeps the old
     * maps. Because the catch takes any Exception, a failure while posting the event also becomes
     * a RequestException, even though the fields were already replaced.
     */
    public synchronized void saveKeystores(SaveKeystoresRequest request, EventContext context)
            throws Request.RequestException {

        try {
            writeCertificates(request.clientCertificates);
            writePublicKeys(request.clientPublicKeys);
            writeTrustedCertificates(request.hostCertificates);
            writeTrustedPublicKeys(request.hostPublicKeys);
            writeKeyPairs(request.serverKeyPairs);
            writePgpKeystore(request.pgpKeys);

            // This runs only after every write has succeeded, so memory never holds maps that
            // failed to reach their files.
            certificates = request.clientCertificates;
            publicKeys = request.clientPublicKeys;
            trustedCertificates = request.hostCertificates;
            trustedPublicKeys = request.hostPublicKeys;
            keyPairs = request.serverKeyPairs;
            pgpKeystore = request.pgpKeys;

            postKeystoresChanged();

        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        // Raises the shared static counter only when AbstractEvent.counter is nonzero. A nonzero
        // counter changes the early returns in the PublicKeyRequest handler and adds a side effect
        // to toString.
        if (AbstractEvent.counter != 0) {
            counter++;
        }
    }

    /**
     * Binds the service as the new domain's CertificateConsumer and attaches five request types.
     * This includes the two PGP requests, which attachHandlers does not register on the service
     * context.
     */
    public void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();

        domain.bind(CertificateConsumer.class, this);

        domain.attach(this, KeyPairRequest.class);
        domain.attach(this, CertificateRequest.class);
        domain.attach(this, PublicKeyRequest.class);
        domain.attach(this, GetPgpKeystoreRequest.class);
        domain.attach(this, PgpKeystoreRequest.class);
    }

    /**
     * Looks up by alias in the key pairs only. An unknown alias gives a RequestException whose
     * message is formatted with that alias. keyPairs must already be loaded, so this works only
     * after start.
     */
    public synchronized void handle(KeyPairRequest request, EventContext context) throws Request.RequestException {

        String alias = request.getAlias();

        if (!keyPairs.contains(alias)) {

            throw new Request.RequestException(request, String.format(strings[30], alias));
        }

        request.setKeyPairRecord(keyPairs.get(alias));
    }

    /**
     * Searches the trusted certificates only, not the client certificates, and hands back the
     * certificate held in the matching entry.
     */
    public void handle(CertificateRequest request, EventContext context) throws Request.RequestException {

        String alias = request.getAlias();

        if (!trustedCertificates.contains(alias)) {

            throw new Request.RequestException(request, String.format(strings[31], alias));
        }

        request.setCertificate(trustedCertificates.get(alias).getCertificate());
    }

    /**
     * Trusted certificates are checked before trusted public keys. With counter at zero, a name
     * found in both returns the certificate's public key, and a name found in neither throws. When
     * counter is nonzero, neither match returns early, so control reaches the throw even after a
     * key has been set.
     */
    public void handle(PublicKeyRequest request, EventContext context) throws Request.RequestException {

        String name = request.getName();

        if (trustedCertificates.contains(name)) {
            request.setPublicKey(trustedCertificates.get(name).getCertificate().getPublicKey());
            if (counter == 0) {
                return;
            }
        }
        if (trustedPublicKeys.contains(name)) {
            request.setPublicKey(trustedPublicKeys.get(name).getKey());
            if (counter == 0) {
                return;
            }
        }
        throw new Request.RequestException(request, String.format(strings[16], name));
    }

    /**
     * Posts an EnabledRequest, then gives the consumer the client certificates and public keys.
     * Any exception from either step is swallowed, so the consumer may receive nothing and the
     * caller is not told.
     */
    public synchronized void supplyCertificates(CertificateConsumer consumer) {
        try {
            context.post(new EnabledRequest());
            consumer.supply(certificates, publicKeys);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Hands over the current keystore reference, so a later save or savePgpKeystore is not
     * reflected in a value already returned.
     */
    public synchronized void supplyPgpKeystore(GetPgpKeystoreRequest request, EventContext context) {

        request.setPgpKeystore(pgpKeystore);
    }

    /**
     * Writes the file before changing memory, so an IOException leaves the old keystore in place.
     * Unlike saveKeystores, this method does not hold the service lock.
     */
    public void savePgpKeystore(PgpKeystoreRequest request, EventContext context) throws Request.RequestException {

        try {
            PgpKeystore pgpKeystore = request.getKeystore();

            writePgpKeystore(pgpKeystore);
            // The qualified name is needed because the local variable shadows the field.
            KeystoreService.this.pgpKeystore = pgpKeystore;

            postPgpKeystoreChanged();

        } catch (IOException e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public String toString(){
        // Labels from the strings table alternate with the six file descriptors and then the six
        // in-memory stores.
        String result = strings[20] + certificateFile +
                strings[18] + publicKeyFile +
                strings[25] + keyPairFile +
                strings[26] + pgpKeystoreFile +
                strings[27] + trustedCertificateFile +
                strings[23] + trustedPublicKeyFile +
                strings[24] + certificates +
                strings[29] + publicKeys +
                strings[21] + trustedCertificates +
                strings[28] + trustedPublicKeys +
                strings[22] + keyPairs +
                strings[19] + pgpKeystore + '}';
        // Besides building the text, this raises AbstractEvent.counter whenever this class's
        // counter is nonzero.
        if (counter != 0) {
            AbstractEvent.counter++;
        }
        return result;
    }


    /**
     * Every store is loaded before attachHandlers, so handlers registered here never meet an
     * unloaded field. A load failure leaves an empty store rather than stopping the start.
     */
    @Override
    protected void actualStart() throws Exception {
        loadCertificates();
        loadPublicKeys();
        loadTrustedCertificates();
        loadTrustedPublicKeys();
        loadKeyPairs();
        loadPgpKeystore();
        logStarted();
        attachHandlers();
    }

    /**
     * Handlers are removed first. The maps stay in memory, and nothing is written back on stop.
     */
    @Override
    protected void actualStop() {
        detachHandlers();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /**
     * The PGP request types are not attached on this context; they are attached only on domains,
     * through handle(DomainCreatedEvent).
     */
    private void attachHandlers() {
        context.attach(this, KeystoreRequest.class);
        context.attach(this, SaveKeystoresRequest.class);
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, KeyPairRequest.class);
        context.attach(this, CertificateRequest.class);
        context.attach(this, PublicKeyRequest.class);
        context.bind(CertificateConsumer.class, this);
    }

    /**
     * Mirrors attachHandlers type for type, so a type added there must be added here as well or it
     * stays registered after stop.
     */
    private void detachHandlers() {
        context.detach(this, KeystoreRequest.class);
        context.detach(this, SaveKeystoresRequest.class);
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, KeyPairRequest.class);
        context.detach(this, CertificateRequest.class);
        context.detach(this, PublicKeyRequest.class);
        context.unbind(CertificateConsumer.class, this);
    }

    /**
     * Writes go straight through to the DataFile, and an IOException reaches the save method that
     * called this.
     */
    private void writeCertificates(CertificateMap certificates) throws IOException {
        this.certificateFile.write(certificates);
    }

    /**
     * If reading is not allowed, a config message is logged and an empty map is used. If the read
     * throws an IOException, a warning is logged with the exception and an empty map is used.
     * Other exception types are not caught here and leave actualStart.
     */
    private void loadCertificates() throws Exception {
        if (!this.certificateFile.readAllowed()) {
            logConfig(strings[10]);
            this.certificates = new CertificateMap();

        } else {

            try {
                this.certificates = this.certificateFile.read();
            } catch (IOException e) {
                logWarning(strings[11], e);
                this.certificates = new CertificateMap();
            }
        }
    }

    private void writePublicKeys(PublicKeyMap publicKeys) throws IOException {
        this.publicKeyFile.write(publicKeys);
    }

    /**
     * Same pattern as loadCertificates, but any Exception from the read falls back to an empty
     * map.
     */
    private void loadPublicKeys() throws Exception {
        if (!this.publicKeyFile.readAllowed()) {
            logConfig(strings[6]);
            this.publicKeys = new PublicKeyMap();

        } else {

            try {
                this.publicKeys = this.publicKeyFile.read();
            } catch (Exception e) {
                logWarning(strings[5], e);
                this.publicKeys = new PublicKeyMap();
            }
        }
    }

    private void writeTrustedCertificates(CertificateMap trustedCertificates) throws IOException {
        this.trustedCertificateFile.write(trustedCertificates);
    }

    /**
     * Like loadCertificates, only an IOException is turned into an empty map, and other exceptions
     * propagate.
     */
    private void loadTrustedCertificates() throws Exception {
        if (!this.trustedCertificateFile.readAllowed()) {
            logConfig(strings[14]);

            this.trustedCertificates = new CertificateMap();

        } else {

            try {
                this.trustedCertificates = this.trustedCertificateFile.read();
            } catch (IOException e) {
                logWarning(strings[15], e);
                this.trustedCertificates = new CertificateMap();
            }
        }
    }

    private void writeTrustedPublicKeys(PublicKeyMap trustedPublicKeys) throws IOException {
        this.trustedPublicKeyFile.write(trustedPublicKeys);
    }

    /**
     * Any read failure logs a warning and leaves an empty map.
     */
    private void loadTrustedPublicKeys() throws Exception {
        if (!this.trustedPublicKeyFile.readAllowed()) {
            logConfig(strings[3]);
            this.trustedPublicKeys = new PublicKeyMap();

        } else {

            try {
                this.trustedPublicKeys = this.trustedPublicKeyFile.read();
            } catch (Exception e) {
                logWarning(strings[2], e);
                this.trustedPublicKeys = new PublicKeyMap();
            }
        }
    }

    private void writeKeyPairs(KeyPairMap keyPairs) throws IOException {
        this.keyPairFile.write(keyPairs);
    }

    /**
     * An empty KeyPairMap means every KeyPairRequest fails until a save supplies key pairs.
     */
    private void loadKeyPairs() throws Exception {
        if (!this.keyPairFile.readAllowed()) {
            logConfig(strings[8]);
            this.keyPairs = new KeyPairMap();

        } else {

            try {
                this.keyPairs = this.keyPairFile.read();
            } catch (Exception e) {
                logWarning(strings[9], e);
                this.keyPairs = new KeyPairMap();
            }
        }
    }

    private void writePgpKeystore(PgpKeystore pgpKeystore) throws IOException {
        this.pgpKeystoreFile.write(pgpKeystore);
    }

    /**
     * Falls back to a new, empty PgpKeystore when reading is not allowed or the read throws.
     */
    private void loadPgpKeystore() throws Exception {
        if (!this.pgpKeystoreFile.readAllowed()) {
            logConfig(strings[0]);
            this.pgpKeystore = new PgpKeystore();

        } else {

            try {
                this.pgpKeystore = this.pgpKeystoreFile.read();
            } catch (Exception e) {
                logWarning(strings[1], e);
                this.pgpKeystore = new PgpKeystore();
            }
        }
    }

    /**
     * The event carries the keystore reference that was just assigned to the field.
     */
    private void postPgpKeystoreChanged() {
        context.post(new PgpKeystoreChangedEvent(pgpKeystore));
    }

    /**
     * This runs after the swap in saveKeystores, so the event carries the newly saved references.
     */
    private void postKeystoresChanged() {
        context.post(new KeystoreChangedEvent(certificates,
                publicKeys,
                trustedCertificates,
                trustedPublicKeys,
                keyPairs, pgpKeystore));
    }

    /**
     * Each log helper checks isLoggable first, so nothing is passed to the logger when the level
     * is switched off.
     */
    private void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[4]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[17]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[12]);
        }
    }

    private void logConfig(String value) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, value);
        }
    }

    /**
     * The caught exception is passed to the logger so its stack trace is recorded with the
     * message.
     */
    private void logWarning(String value, Throwable caughtException) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, value, caughtException);
        }
    }
    /**
     * Message and label table, built once when the class is initialised. Each entry passes through
     * toXorChars and then xorDecode, and the rest of the class refers to entries only by index.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    /**
     * Shared by every instance, since it is static. It starts at zero and is raised by
     * saveKeystores, and toString and the public key lookup read it.
     */
    public static int counter = 0;

    // first decoding step: single-character strings are xored with a fixed key
    private static final char[] toXorChars(String in) {
        // Only arrays shorter than two characters are changed here. The array is returned as is,
        // and xorDecode then changes it further in place.
        final char[] chars = in.toCharArray();
        if (chars.length<2) {
            chars[0] = (char)(chars[0] ^ 0x74);
        }
        return chars;
    }

    // second decoding step: xors each character with a five-byte repeating key
    private static final String xorDecode(char[] encoded) {
        // The key byte is chosen by position modulo 5. For example, index 7 gives 7 % 5 = 2, so
        // that character is xored with 0x4d, and indices 2, 7 and 12 all share that key.
        char[] chars = encoded;
        // Using an int gives room for the xor, and the result is cast back to char when stored.
        int sum, max = chars.length;
        for (int i = 0; i < max; i++) {
            sum = chars[i];
            switch (i % 5) {
                case 0:
                    sum ^= 0x26;
                    break;
                case 1:
                    sum ^= 0x38;
                    break;
                case 2:
                    sum ^= 0x4d;
                    break;
                case 3:
                    sum ^= 0x1b;
                    break;
                case 4:
                    sum ^= 0x74;
                    break;
            }
            // The result is written back into the caller's array, so encoded and chars are the
            // same, already changed, array.
            chars[i] = (char) sum;
        }
        // intern returns the canonical pooled instance, so equal entries share one String object.
        return new String(encoded).intern();
    }
}
