/**
 * Applies a package-level annotation to every class in this tagging web package.
 */
@SuppressObfuscation
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.SuppressObfuscation;
