/*
 * Carries an error code, a description and details to a Handler on a ManagementConnection. accept
 * passes this message and the connection to handler.handle. The three-argument constructor checks
 * and stores the fields in the order code, description, details. Each setter replaces one field
 * after the same check. The no-argument constructor leaves all three fields null until the setters
 * run. toString builds its text from a three-entry label array, filled once at class
 * initialization, and the field values.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ErrorMessage implements Message<ErrorMessage.Handler> {

    private ErrorCode code;
    private String description;
    private String details;

    /**
     * The fields are checked and assigned one at a time, so code is already stored when
     * description is checked.
     */
    public ErrorMessage(ErrorCode code, String description, String details) {
        Assert.notNull(code);
        this.code = code;
        Assert.notNull(description);
        this.description = description;
        Assert.notNull(details);
        this.details = details;
    }

    /**
     * Leaves code, description and details null; each getter returns null until its setter runs.
     */
    public ErrorMessage() {
    }

    /**
     * The handler receives this object as an ErrorMessage, together with the connection it arrived
     * on.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ErrorCode getCode() {
        return code;
    }

    public void setCode(ErrorCode code) {
        Assert.notNull(code);
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        Assert.notNull(details);
        this.details = details;
    }

    public String toString() {
        // The labels are not used in array order: index 1 goes before code, index 2 before
        // description and index 0 before details. Reordering the fields therefore means changing
        // these indexes, not the array.
        return labels[1] + code + '\'' +
                labels[2] + description + '\'' +
                labels[0] + details + '\'' +
                '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ErrorMessage message, ManagementConnection connection);
    }

    /**
     * Three entries, built through decryptString once when the class initializes.
     */
    private static final String[] labels = {
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        // Only one-char input has its first char altered; longer input is XORed with 0 here.
        encChars[0] ^= (encChars.length < 2) ? 50 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // Writes the XORed chars back into the same array before building and interning the
        // String.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * Five values repeat by position; position 7 takes the same branch as position 2.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 46;
            case 1:
                return 98;
            case 2:
                return 106;
            case 3:
                return 16;
            default:
                return 50;
        }
    }
}
