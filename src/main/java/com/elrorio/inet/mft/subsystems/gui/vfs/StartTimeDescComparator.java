/*
 * Declares an empty package-private class with no fields, methods or supertypes.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

class StartTimeDescComparator {
}
