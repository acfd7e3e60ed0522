/*
 * An empty, package-private interface that declares no methods.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

interface MarkerInterface {}
