package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.KeyProviderVisitor;

/**
 * A key provider that takes the PGP key of a file from the domain's PGP keystore.
 */
public class PgpFileKeyProvider implements KeyProvider<PgpFileKeyProvider.Handler> {

    public interface Handler extends KeyProviderVisitor {
        void handle(PgpFileKeyProvider provider) throws Exception;
    }

    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }
}
