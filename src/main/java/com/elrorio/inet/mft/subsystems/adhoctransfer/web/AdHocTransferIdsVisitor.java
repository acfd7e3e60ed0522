/*
 * Declares the visitor callback for ids requests.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocTransferIdsVisitor extends AdHocTransferEventHandler {

       public void visit(AdHocTransferIdsRequest event);
}
