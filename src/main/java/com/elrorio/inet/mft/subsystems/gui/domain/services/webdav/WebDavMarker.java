/*
 * Empty marker interface with no members to implement.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.webdav;

public interface WebDavMarker {
}
