/*
 * Builds a JavaScript callback response that describes an upload's progress. Before the superclass
 * prepares its writer, the model map receives a state name, a whole-number percentage, a localized
 * progress message and a localized time message. All four are derived from the UploadProgress
 * taken from the session at construction. Every message text is looked up in the given
 * TaggedProperties under a key from strings and filled in with MessageFormat, with byte counts
 * shown through SizeFormat and times through the inner TimeFormat.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.SizeFormat;
import com.elrorio.inet.mft.transport.web.multipart.UploadProgress;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadProgressView extends JavaScriptCallbackView {

    /**
     * The progress speed is multiplied by this factor before it is passed to the speed message.
     */
    private static final double SPEED_FACTOR = 1.024d;

    /**
     * Taken from the session once; every getter below reads its values at render time.
     */
    private final UploadProgress progress;
    private final TaggedProperties resources;

    private static final String[] strings = {
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars(""))
    };

    public UploadProgressView(UploadSession session, TaggedProperties resources) {
        progress = session.progress;

        Assert.notNull(resources);
        this.resources = resources;
    }

    @Override
    protected void prepareWriter(Map map, HttpServletRequest request, JavaScriptWriter writer) {
        // The model is filled before super.prepareWriter so that the four entries are present when
        // the superclass uses the map.
        initModel(map, request);
        super.prepareWriter(map, request, writer);
    }

    private void initModel(Map<String, Object> model, HttpServletRequest request) {
        model.put(strings[1], getState());
        model.put(strings[0], getProgressPercent());
        model.put(strings[2], getProgressMessage());
        model.put(strings[3], getTimeMessage());
    }

    private String getState() {
        // Uploading and Copying share one state name; any state not listed falls to strings[8].
        switch (progress.state) {
            case Pending:
                return strings[7];
            case Uploading:
            case Copying:
                return strings[11];
            case Complete:
                return strings[9];
            case Canceled:
                return strings[10];
            case Error:
                return strings[12];
            default:
                return strings[8];
        }
    }

    private String getProgressMessage() {
        // Pending yields an empty message and Complete reuses the copy message. Error uses the
        // progress's error key, or strings[13] when there is none. Any other state, Canceled
        // included, uses strings[14].
        switch (progress.state) {
            case Pending:
                return "";
            case Uploading:
                return getUploadProgressMessage();
            case Copying:
                return getCopyProgressMessage();
            case Complete:
                return getCopyProgressMessage();
            case Error:
                String messageName = progress.getErrorKey();
                return getMessage(messageName != null ? messageName : strings[13]);
            default:
                return getMessage(strings[14]);
        }
    }

    private String getUploadProgressMessage() {
        Format sizeFormat = new SizeFormat();
        long bytesRead = progress.getBytesRead();
        long bytesTotal = progress.getBytesTotal();
        // A total of -1 means the size is unknown, so the message leaves out the total and the
        // percentage and shows only bytes read and speed.
        return bytesTotal == -1L ?
                getMessage(strings[17], sizeFormat.format(bytesRead), getSpeedMessage()) :
                getMessage(strings[16], sizeFormat.format(bytesRead), sizeFormat.format(bytesTotal),
                        progress.getUploadProgress(),
                        getSpeedMessage());
    }

    private String getCopyProgressMessage() {
        Format sizeFormat = new SizeFormat();
        return getMessage(strings[6],
                progress.getFilename(),
                sizeFormat.format(progress.getBytesRead()),
                sizeFormat.format(progress.getBytesTotal()),
                progress.getCopyProgress(),
                getSpeedMessage());
    }

    private String getSpeedMessage() {
        return getMessage(strings[15],
                progress.getSpeed() * SPEED_FACTOR);
    }

    private String getTimeMessage() {
        Format timeFormat = new TimeFormat();
        long timeElapsed = progress.getElapsedTime();
        long timeRemaining = progress.getRemainingTime();
        // A remaining time of -1 selects the message that shows elapsed time only.
        return timeRemaining == -1L ?
                getMessage(strings[4], timeFormat.format(timeElapsed)) :
                getMessage(strings[5], timeFormat.format(timeElapsed), timeFormat.format(timeRemaining));
    }

    private String getMessage(String key, Object... args) {
        // Returns null when the key is missing. Varargs makes args a non-null array for every call
        // here, so a pattern that is found is always run through MessageFormat.
        String pattern = resources.getProperty(key);
        return args != null && pattern != null ? new MessageFormat(pattern).format(args) : pattern;
    }

    private int getProgressPercent() {
        // While uploading, the upload fraction is used; otherwise the copy fraction.
        return progressPercent(progress.isUploading() ?
                progress.getUploadProgress() : progress.getCopyProgress());
    }

    private int progressPercent(double raw) {
        // NaN or infinite fractions are reported as -1.
        if (Double.isNaN(raw) || Double.isInfinite(raw)) {
            return -1;
        }

        // String.valueOf avoids the binary expansion of the double. 0.4567 rounds to 0.46 and
        // scales to 46, and 0.125 rounds half-even to 0.12, giving 12.
        BigDecimal bd = new BigDecimal(String.valueOf(raw));
        return bd.setScale(2, RoundingMode.HALF_EVEN)
                .scaleByPowerOfTen(2).intValue();
    }

    /**
     * Formats a millisecond count as hours, minutes and seconds through the timePattern
     * MessageFormat. Parsing is not supported and returns null.
     */
    private class TimeFormat extends Format {

        private final MessageFormat format = new MessageFormat(timePattern);

        private static final String timePattern = decryptString(stringToChars(""));

        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            // Accepts any object whose toString parses as a long; anything else throws
            // NumberFormatException.
            return format(Long.valueOf(obj.toString()).longValue(), toAppendTo, pos);
        }

        public StringBuffer format(long millis, StringBuffer toAppendTo, FieldPosition pos) {
            boolean debug = AbstractView.debugFlag;
            long secondsInMillis = 1000;
            long minutesInMillis = secondsInMillis * 60;
            long hoursInMillis = minutesInMillis * 60;

            // Hours wrap at 24. 3,725,000 ms gives 1, 2 and 5, while 90,061,000 ms (25 h 1 min 1
            // s) gives 1, 1 and 1.
            int hours = (int) ((millis / hoursInMillis) % 24);
            int minutes = (int) ((millis / minutesInMillis) % 60);
            int seconds = (int) ((millis / secondsInMillis) % 60);
            toAppendTo.append(format.format(new Object[]{hours, minutes, seconds}));

            if (debug) {
                AbstractEvent.breakRequested++;
            }
            return toAppendTo;
        }

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return null;
        }

        // decoding of the encoded string constants
        private static char[] stringToChars(String plain) {
            char[] s = plain.toCharArray();
            if (s.length>= 2)
                return s;

            s[0] = (char) (s[0] ^'@');
            return s;

        }

        private static String decryptString(char[] chars) {
            int chars_length = chars.length;
            for (int i = 0; chars_length>i; i++)
                chars[i] = (char) (chars[i] ^ new int[] {'Q','o','|','F','@'}[i%5]);
            return new String(chars).intern();

        }

    }

    // decoding of the encoded string constants
    private static char[] toXorChars(String plain) {
        // Arrays of two or more chars come back unchanged; otherwise only the first char is XORed
        // with 'L'.
        char[] s = plain.toCharArray();
        if (s.length>= 2)
            return s;

        s[0] = (char) (s[0] ^'L');
        return s;

    }

    private static String xorDecodeString(char[] s) {
        int l =s.length;
        for (int i =0; l>i; i++)
            s[i] = (char) (s[i] ^ new int[] {'e','i','(','6','L'}[i%5]);
        return new String(s).intern();

    }



}
