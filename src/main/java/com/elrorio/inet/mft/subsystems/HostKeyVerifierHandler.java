/*
 * Sets a host-key verifier on SshParameters from one public key, which comes either from a file
 * named by a FileKeyProvider or, for a ServerKeyProvider, from a PublicKeyRequest posted on the
 * event context by alias. File bytes are tried against a fixed sequence of readers until one
 * parses them. The key is written in SSH public-key form and turned into an OpenSSH-style
 * fingerprint. That fingerprint is bound to the resolved address of the configured SSH host, and a
 * verifier holding only that entry is set on the parameters. The readers, writer and formatter are
 * static and shared by every instance.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.PublicKeyRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.OpenSSHFingerprintFormatter;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshPublicKeyWriter;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.List;

public class HostKeyVerifierHandler
        implements FileKeyProvider.Handler, ServerKeyProvider.Handler
{
    private final EventContext eventContext;
    private final SshParameters sshParameters;

    /**
     * Tried in list order and the first reader that succeeds wins: two JCE readers, two
     * PEM-wrapped JCE readers, the SSH RSA and DSA codecs, then PuTTY wrappers around DSA and RSA.
     */
    private static final List<DataReader<PublicKey>> keyReaders = CollectionTools.list(new DataReader[]{
                new JCEPublicKeyReader(decode(toXorChars("")), null),
                new JCEPublicKeyReader(decode(toXorChars("")), null),
                new PemPublicKeyReader(
                    new JCEPublicKeyReader(decode(toXorChars("")), null)),
                new PemPublicKeyReader(
                    new JCEPublicKeyReader(decode(toXorChars("")), null)),
                new SshRsaPublicKeyCodec(null),
                new SshDsaPublicKeyCodec(null),
                new PuttyPublicKeyCodec(new SshDsaPublicKeyCodec(null)),                 
                new PuttyPublicKeyCodec(new SshRsaPublicKeyCodec(null)) 
            });

    private static final SshPublicKeyWriter keyWriter = new SshPublicKeyWriter(null);

    private static final OpenSSHFingerprintFormatter fingerprintFormatter = new OpenSSHFingerprintFormatter();
    
    public HostKeyVerifierHandler(EventContext eventContext, SshParameters sshParameters)
    {
        // Only the event context is checked here; a null sshParameters fails later, in
        // installHostKey.
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.sshParameters = sshParameters;
    }

    public void handle(FileKeyProvider provider)
            throws Exception
    {
        File keyFile = new File(provider.getFile());
        PublicKey key = readKeyFile(keyFile);
        installHostKey(key);
    }

    public void handle(ServerKeyProvider provider)
            throws Exception {
        
        installHostKey(getKeyByAlias(provider.getKeyAlias()));
    }

    private PublicKey getKeyByAlias(String keyAlias) throws Exception {
        
    	PublicKeyRequest publicKeyRequest = new PublicKeyRequest(keyAlias);

        return eventContext.post(publicKeyRequest).getPublicKey();
    }

    private PublicKey readKeyFile(File file)
            throws Exception
    {
        // The file is read once. Each reader gets a fresh stream over the same bytes, so a reader
        // that fails partway does not consume input for the next one.
        byte[] keyData = IOTools.readFile(file);
        for (DataReader<PublicKey> reader : keyReaders)
        {
            try
            {
                ByteArrayInputStream in = new ByteArrayInputStream(keyData);
                return reader.read(in);
            }
            catch (Throwable e)
            {
                // not in this reader's format; try the next one
            }
        }

        // Reached only when every reader threw; the individual causes are discarded.
        throw new Exception(errorMessage);
    }

    private void installHostKey(PublicKey key)
            throws Exception
    {
        String fingerprint = fingerprintOf(key);
        SshHostKeys keys = new SshHostKeys();
        // getByName may resolve the hostname, and an UnknownHostException propagates to the
        // handler's caller.
        keys.addKey(InetAddress.getByName(sshParameters.getSshHostname()), fingerprint);
        sshParameters.setHostKeyVerifier(new HostKeyFingerprintVerifier(keys));
    }

    private String fingerprintOf(PublicKey key)
            throws Exception
    {
        // The fingerprint is computed over the SSH-encoded key bytes that keyWriter produces, not
        // over the key object's own encoding.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        keyWriter.write(key, out);
        return fingerprintFormatter.format(out.toByteArray());
    }

    private static final String errorMessage = decode(toXorChars(""));
    
    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2) 
        	c[0] ^= 33;
        return c;
    }    
    
    // XOR-decodes an obfuscated string constant with a five-value key.
    private static String decode(char[] chars) {
		int length = chars.length;
		// The key repeats every five characters, so characters 0 and 5 are XORed with the same
		// value.
		for (int i=0;  length > i; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
