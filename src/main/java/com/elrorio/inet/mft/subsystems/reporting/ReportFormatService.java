/*
 * Contract for rendering a Report into a Result that pairs the formatted text with its MIME type,
 * where failures surface as the checked OperationException. Result has public final fields and is
 * not changed after construction. Its toString shows the MIME type but never the data.
 */
package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportFormatService {

	Result format(Report report) throws OperationException;

	class Result {

		public final String data;
		public final String mimeType;
		/**
		 * Built once when the class loads, using the class's own helpers below.
		 */
		private static final String toStringPrefix = xorDecode(toXorChars(""));

		public Result(String data, String mimeType) {
			this.data = data;
			this.mimeType = mimeType;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(toStringPrefix);
			// Only the MIME type is printed, followed by a closing quote and brace, so the data
			// field is left out of the string.
			sb.append(mimeType).append('\'');
			sb.append('}');
			return sb.toString();
		}

		private static char[] toXorChars(String chars) {
			char[] chars1 = chars.toCharArray();
			if (chars1.length < 2) {
				chars1[0] ^= 125;
			}
			return chars1;
		}

		/**
		 * Each char is XORed with a key chosen by its index modulo 5; for example, index 7 gives 7
		 * % 5 = 2 and the key 26. The array passed in is changed in place, and the result is
		 * interned.
		 */
		private static String xorDecode(char[] chars){
			for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
				char aChar = chars[i];
				int xor;
				switch (i % 5){
					case 0: xor = 41; break;
					case 1: xor = 13; break;
					case 2: xor = 26; break;
					case 3: xor = 37; break;
					default: xor = 125;
				}
				chars[i] = (char) (aChar ^ xor);
			}
			return new String(chars).intern();
		}
	}

	/**
	 * Checked exception thrown by format, offering the same four constructors as
	 * FormatterException.
	 */
	class OperationException extends Exception {

		public OperationException() {
			super();
		}

		public OperationException(String message) {
			super(message);
		}

		public OperationException(String message, Throwable cause) {
			super(message, cause);
		}

		public OperationException(Throwable cause) {
			super(cause);
		}
	}
}
