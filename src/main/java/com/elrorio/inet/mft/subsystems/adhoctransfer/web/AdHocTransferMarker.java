/*
 * Empty package-private class that has no fields or methods.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

class AdHocTransferMarker {

}
