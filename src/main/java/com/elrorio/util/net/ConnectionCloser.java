/*
 * A UnaryProcedure that closes whatever connection it is evaluated with.
 */
package com.elrorio.util.net;

import com.elrorio.util.functor.UnaryProcedure;

public class ConnectionCloser extends UnaryProcedure<Connection> {

    public void evaluate( Connection connection ) {
        connection.close();
    }

}
