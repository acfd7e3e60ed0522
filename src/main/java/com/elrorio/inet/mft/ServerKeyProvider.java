/*
 * Holds a key alias that is never null and hands itself to its Handler through accept; toString
 * returns the alias alone.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.KeyProviderVisitor;
import com.elrorio.util.Assert;

/**
 * A key provider that names a key of the server's keystore by its alias.
 */
public class ServerKeyProvider implements KeyProvider<ServerKeyProvider.Handler> {

    public interface Handler extends KeyProviderVisitor {
        void handle(ServerKeyProvider provider) throws Exception;
    }

    /**
     * The no-argument constructor stores an empty alias; the constructor and the setter both
     * reject null.
     */
    private String keyAlias;

    public ServerKeyProvider(String keyAlias) {
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    public ServerKeyProvider() {
        this("");
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    /**
     * Dispatches to the visitor's handle method and lets any exception it throws propagate.
     */
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public String toString() {
        return keyAlias;
    }
}
