package com.elrorio.util.net.ssl;

/**
 * State shared by the SSL helpers of this package.
 */
public final class SslLayer {
    public static boolean guardFlag;

    private SslLayer() {
    }
}
