/*
 * Empty marker type, passed as an extra argument to reach FtpConfigurationAdapter's
 * package-visible constructor.
 */
package com.elrorio.inet.mft.subsystems.transport;

class ConstructorMarker {
}
