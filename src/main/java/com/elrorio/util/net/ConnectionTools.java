/*
 * Closes a connection, doing nothing when it is null.
 */
package com.elrorio.util.net;

public class ConnectionTools {

    public static void close( Connection connection ) {
        if ( connection != null ) {
            connection.close();
        }
    }

}
