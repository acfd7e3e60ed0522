package com.elrorio.inet.ftp.handlers;

import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.net.TransportAddress;

import java.util.Locale;

/**
 * The settings of an FTP server.
 */
public interface ServerSettings {

    String getWelcomeMessage();

    Locale[] getLocales();

    long getCommandConnectionTimeout();

    boolean isBlockPasvAttack();

    boolean isBlockBounceAttack();

    /**
     * @return the idle timeout of the command connection.
     */
    default long getTimeout() {
        return getCommandConnectionTimeout();
    }

    /**
     * @return true if a passive data connection must come from the host of the command connection.
     */
    default boolean isVerifyPassiveHost() {
        return isBlockPasvAttack();
    }

    /**
     * @return true if an active data connection must go to the host of the command connection.
     */
    default boolean isVerifyActiveHost() {
        return isBlockBounceAttack();
    }

    /**
     * Creates the state of a new session.
     */
    static OperationContext createOperationContext(TransportAddress localAddress, TransportAddress remoteAddress) {
        return new OperationContext(localAddress, remoteAddress);
    }
}
