/*
 * Handler interface that receives endpoint messages for a port.
 */
package com.elrorio.inet;

public interface PortMessageHandler {

    void visit(Endpoint message);

}
