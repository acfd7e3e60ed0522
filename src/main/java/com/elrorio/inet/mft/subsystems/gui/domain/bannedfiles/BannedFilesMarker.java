/*
 * Empty package-private interface that declares no methods.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

interface BannedFilesMarker {
}
