package com.elrorio.inet.ssh.util.keyreader;

import java.security.Key;

/**
 * Derives the key and the IV that protect the private part of a key file (from its passphrase).
 */
public interface IKeyFactory {

    Key createKey(String algorithm, int length);

    byte[] createIv(int length);
}
