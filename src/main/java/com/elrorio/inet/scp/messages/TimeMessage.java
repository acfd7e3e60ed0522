/*
 * Represents the timestamp record of the SCP protocol as two millisecond values and converts it to
 * and from one text line. Codec.read splits the line on spaces, takes tokens 0 and 2 as whole
 * seconds and scales them to milliseconds. Codec.write divides back to seconds, formats them with
 * a pattern constant and ends the line with a newline. The message and its codec each hold their
 * own constant table, built once by decodeString when each class is initialized.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TimeMessage implements Message {

	/**
	 * Milliseconds, as produced by Codec.read multiplying the received seconds by 1000; only whole
	 * seconds survive a write.
	 */
	public final long modificationDate;
	public final long accessTime;

	public TimeMessage(long modificationDate, long accessTime) {
		this.modificationDate = modificationDate;
		this.accessTime = accessTime;
	}

	public String toString() {
		return strings[0] + modificationDate + strings[1] + accessTime + '}';
	}


           // Encoded string constants, decoded at class initialization.
           private static final String[] strings = {
               decodeString(toKeyChars("")),
               decodeString(toKeyChars("")),
               };

               private static char[] toKeyChars(String s)
               {
                  char[] __c = s.toCharArray();
                  if (__c.length < 2)
                     __c[0] = (char)(__c[0] ^ 42);
                  return __c;
                }

               /**
                * Turns a char array into an interned string by XOR-ing each char with one of five
                * keys, picked by index modulo 5; the array passed in is changed in place.
                */
               private static String decodeString(char[] __c)
               {
                 final int __d =
                      __c.length;
                     for (int __i = 0; __i < __d; ++__i)
                     {
                        int __k;
                        switch (__i%5)
                         {
                            case 0:
                             __k = 86;
                             break;
                            case 1:
                             __k = 63;
                             break;
                            case 2:
                             __k = 106;
                             break;
                            case 3:
                             __k = 67;
                             break;
                            default:
                             __k = 42;
                         }
                        __c[__i] = (char)(__c[__i] ^ __k);
                    }
                   return new String(__c).intern();
                  }

	public static class Codec extends CodecBase {

		/**
		 * Scale between wire seconds and stored milliseconds: a token of 12 becomes 12000 on read,
		 * and 12999 ms is written back as 12.
		 */
		private static final int MILLIS_PER_SECOND = 1000;

		public Message read(InputStream is) throws IOException {
			try {
				// Only tokens 0 and 2 are used and token 1 is skipped; a line with fewer than
				// three tokens throws ArrayIndexOutOfBoundsException, and a non-numeric token
				// throws NumberFormatException, both caught below.
				String[] parts = StringTools.split(readLine(is), " ", false);
				// The product is not overflow-checked, so a seconds value above Long.MAX_VALUE /
				// 1000 wraps silently.
				long modificationDate = Long.parseLong(parts[0]) * MILLIS_PER_SECOND;
				long accessTime = Long.parseLong(parts[2]) * MILLIS_PER_SECOND;
				return new TimeMessage(modificationDate, accessTime);
			}
			catch (Exception ex) {
				// Every failure, whether from parsing or from I/O, leaves as an IOException built
				// by IOTools.ioException from the cause.
				throw IOTools.ioException(ex);
			}
		}

		public void write(Message message, OutputStream os) throws IOException {
			int count = CodecBase.counter;
			TimeMessage timeMessage = (TimeMessage) message;
			// Inside Codec, strings names the nested class's own table, not the one on
			// TimeMessage: index 1 is the format pattern and index 0 is StringTools.encode's
			// second argument. Integer division drops any sub-second part.
			os.write(StringTools.encode(String.format(strings[1], timeMessage.modificationDate / MILLIS_PER_SECOND,
					timeMessage.accessTime / MILLIS_PER_SECOND), strings[0]));
			// The newline ends the record so that readLine on the receiving side can find where it
			// stops.
			os.write('\n');
			if (count != 0) {
				AbstractEvent.counter++;
			}
		}


           // Encoded string constants, decoded at class initialization.
           private static final String[] strings = {
               decodeString(toKeyChars("")),
               decodeString(toKeyChars("")),
               };

               private static char[] toKeyChars(String s)
               {
                  char[] __c = s.toCharArray();
                  if (__c.length < 2)
                     __c[0] = (char)(__c[0] ^ 89);
                  return __c;
                }

               private static String decodeString(char[] __c)
               {
                 final int __d =
                      __c.length;
                     for (int __i = 0; __i < __d; ++__i)
                     {
                        int __k;
                        switch (__i%5)
                         {
                            case 0:
                             __k = 71;
                             break;
                            case 1:
                             __k = 118;
                             break;
                            case 2:
                             __k = 119;
                             break;
                            case 3:
                             __k = 100;
                             break;
                            default:
                             __k = 89;
                         }
                        __c[__i] = (char)(__c[__i] ^ __k);
                    }
                   return new String(__c).intern();
                  }
	}
}
