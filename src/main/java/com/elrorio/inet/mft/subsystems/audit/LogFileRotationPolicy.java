package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;

/**
 * Rotation policy deciding when a log file is rotated.
 *
 */
public interface LogFileRotationPolicy 
{
	String LOG_EXTENSION = ".log";

	String DATE_PATTERN = "yyyy-MM-dd";
	
	/**
	 * Get log files directory within which this policy works.
	 *
	 * @return log files directory.
	 */
	String getDirectory();


	/**
	 * Creates a next dated log file.
	 *
	 * @return created file.
	 */
	File createDatedFile();


	/**
	 * Checks if specified file should be rotated according to implemented policy.
	 *
	 * @param file file to check.
	 * @return flag indicating if file rotation should take place.
	 */
	boolean shouldRotate(File file);

}
