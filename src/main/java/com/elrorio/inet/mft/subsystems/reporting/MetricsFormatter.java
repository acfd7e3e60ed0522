/*
 * Contract for turning Metrics into text of a stated MIME type: callers check supports before
 * calling format, which is given a FormatEnvironment and reports failure as FormatterException.
 */
package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation 
public interface MetricsFormatter {

	boolean supports(Metrics metricses);

	String getMimeType();

	String format(Metrics metricses, FormatEnvironment formatEnvironment)
			throws FormatterException;

	/**
	 * Checked exception for formatting failures, offering the four usual Exception constructors.
	 */
	class FormatterException extends Exception {

		public FormatterException() {
			super();
		}

		public FormatterException(String message) {
			super(message);
		}

		public FormatterException(String message, Throwable cause) {
			super(message, cause);
		}

		public FormatterException(Throwable cause) {
			super(cause);
		}
	}
}
