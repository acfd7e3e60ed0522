/*
 * Supplies server certificates to an FTPS transfer from whichever key provider this handler is
 * dispatched to. A file-based provider passes its file and password straight through. For a server
 * key provider, a new in-memory key store is built that holds only the certificate the event
 * context returns for the provider's alias. The event context must be non-null, and the transfer
 * is not checked.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.inet.mft.CertificateRequest;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.KeyStoreTools;

import java.security.KeyStore;

/**
 * Supplies server certificates to an FTPS transfer from a key file or from a server key.
 */
public class ServerCertificateHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private final EventContext eventContext;
    private final FtpsTransfer transfer;
    private static final String encodedString = decodeString(encodeChars(""));

    public ServerCertificateHandler(EventContext eventContext, FtpsTransfer transfer) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.transfer = transfer;
    }

    @Override
    public void handle(FileKeyProvider provider) throws Exception {
        transfer.setServerCertificates(provider.getFile(), provider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider provider) throws Exception {
        // The key store is rebuilt on every call, so a certificate that has since changed under
        // the same alias is picked up the next time.
        transfer.setServerCertificates(createKeyStore(provider.getKeyAlias()));
    }

    /**
     * Create KeyStore formatted per server certificate.
     *
     * @param alias KeyAlias to use.
     * @return Initialized KeyStore.
     */
    private KeyStore createKeyStore(String alias) throws Exception {
        // The certificate is read from the request object that post returns, so whatever handler
        // answers a CertificateRequest on this context decides which certificate is used.
        CertificateRequest request = eventContext.post(new CertificateRequest(alias));
        // The store gets a single trusted-certificate entry under the provider's alias and no
        // private key.
        KeyStore store = KeyStoreTools.create(encodedString, "", null);
        store.setCertificateEntry(alias, request.getCertificate());
        return store;
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 38;
        }
        return chars;
    }

    /**
     * Same position-based XOR scheme as in the other helpers, with its own five values cycling by
     * index modulo 5.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            int v1;
            switch (i % 5) {
                case 0:
                    v1 = 117;
                    break;
                case 1:
                    v1 = 25;
                    break;
                case 2:
                    v1 = 54;
                    break;
                case 3:
                    v1 = 8;
                    break;
                default:
                    v1 = 38;
                    break;
            }
            chars[i] = (char) (aChar ^ v1);
        }
        return new String(chars).intern();
    }
}
