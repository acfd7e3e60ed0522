package com.elrorio.inet.mft.subsystems.audit;

/**
 * Marker type used to reach the private constructor of {@link ArchiveFilenameFilter}.
 *
 */
class ArchiveFilenameFilterTag
{}
