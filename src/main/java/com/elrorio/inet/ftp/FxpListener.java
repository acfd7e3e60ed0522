package com.elrorio.inet.ftp;

import java.util.EventListener;

/**
 * Is told of the files that an {@link Fxp} moves between two servers.
 */
public interface FxpListener extends EventListener {

    void fxpStart(FxpStartEvent event);

    void fxpEnd(FxpEndEvent event);

    void fxpFailed(FxpFailedEvent event);
}
