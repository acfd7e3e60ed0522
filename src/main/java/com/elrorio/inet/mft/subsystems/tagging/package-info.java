/**
 * Applies a package-level marker annotation from com.elrorio.util to the tagging package.
 */
@SuppressObfuscation
package com.elrorio.inet.mft.subsystems.tagging;

import com.elrorio.util.SuppressObfuscation;
