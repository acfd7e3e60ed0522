/*
 * Declares an empty package-private interface with no methods or constants.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.aftp;

interface AftpServiceMarker {
}
