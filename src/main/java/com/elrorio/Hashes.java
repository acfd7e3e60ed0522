package com.elrorio;

/**
 * Hash functions of the program.
 */
public final class Hashes {

    /**
     * Hashes data.
     */
    public interface Hasher {
        byte[] hash(byte[] data);
    }

    private static final Hasher SHA1 = new Hasher() {
        public byte[] hash(byte[] data) {
            return Sha1DigestEngine.newInstance().digest(data);
        }
    };

    private Hashes() {
    }

    /**
     * @return the hasher used for passwords (SHA-1)
     */
    public static Hasher defaultHasher() {
        return SHA1;
    }
}
