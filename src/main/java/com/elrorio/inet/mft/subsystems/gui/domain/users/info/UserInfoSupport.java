package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

/**
 * Marker type of the package-private exception constructors that take it (always given null).
 */
final class UserInfoSupport {
    private UserInfoSupport() {
    }
}
