/**
 * Applies the package-level annotation imported below to this whole servlet package.
 */
@SuppressObfuscation
package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.util.SuppressObfuscation;
