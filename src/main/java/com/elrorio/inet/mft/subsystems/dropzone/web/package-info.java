/**
 * Applies the imported util annotation to every type in this web package.
 */
@SuppressObfuscation
package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.util.SuppressObfuscation;
