/*
 * Package-private interface that declares no methods, so implementing it adds no behavior.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

interface DomainMarker {
}
