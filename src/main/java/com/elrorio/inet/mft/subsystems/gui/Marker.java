package com.elrorio.inet.mft.subsystems.gui;

/**
 * An empty package-private interface that declares no methods or constants.
 */
interface Marker { }
