/*
 * Declares no members; serves only as a package-private marker type.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.searching;

interface SearchingMarker {

    // marker
}
