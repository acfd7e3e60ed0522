/*
 * Declares a single hook that resolves a PathQuery to a java.io.File, allowing any exception.
 */
package com.elrorio.inet.mft.subsystems.searching;

import java.io.File;

public interface PathQueryVisitor {

    File resolve(PathQuery query) throws Exception;
}
