/*
 * An empty interface with no members; it only marks the types that implement it.
 */
package com.elrorio.inet.mft;


public interface PhoneAuthenticationSubview {
}
