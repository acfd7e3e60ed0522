/*
 * Declares an empty package-private class with no fields and no behaviour.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class TriggerPlaceholder {

}
