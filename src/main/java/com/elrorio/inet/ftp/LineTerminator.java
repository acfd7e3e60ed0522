package com.elrorio.inet.ftp;

/**
 * The control codes that follow the escape byte 255 in the record structure of a data stream: bit 1 marks the end
 * of a record (a line break), bit 2 the end of the file.
 */
final class LineTerminator {

    private static final int END_OF_RECORD = 1;
    private static final int END_OF_FILE = 2;

    /**
     * @return true if the code ends a record.
     */
    static boolean isLineBreak(int code) {
        return (code & END_OF_RECORD) != 0;
    }

    /**
     * @return true if the code ends the last record, the file.
     */
    static boolean isEndOfRecord(int code) {
        return (code & END_OF_FILE) != 0;
    }

    /**
     * @return true if the code ends the data.
     */
    static boolean isTerminator(char code) {
        return (code & END_OF_FILE) != 0;
    }

    private LineTerminator() {
    }
}
