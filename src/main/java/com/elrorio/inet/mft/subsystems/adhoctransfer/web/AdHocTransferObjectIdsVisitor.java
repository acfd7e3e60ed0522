/*
 * Declares the visitor callback for object ids requests.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocTransferObjectIdsVisitor extends AdHocTransferEventHandler {

       public void visit(AdHocTransferObjectIdsRequest event);
}
