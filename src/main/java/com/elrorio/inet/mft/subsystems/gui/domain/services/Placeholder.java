/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

class Placeholder
{
}
