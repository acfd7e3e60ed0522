/*
 * Empty marker type, passed as null to UploadProgressListener's package-private constructor.
 */
package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

class ConstructorAccessTag {
}
