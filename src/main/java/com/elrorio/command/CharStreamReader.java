package com.elrorio.command;

import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class CharStreamReader {

    public static final boolean DEBUG_STREAM = false;

    /**
     * Capacity of buffer, bufline and bufcolumn, which always share one length; each expandBuff
     * adds 2048.
     */
    int bufsize;
    /**
     * End of the current fill region: fillBuff reads only into indices from maxNextCharInd up to
     * this one, and lowers it to tokenBegin after wrapping so reading stops before the token
     * start.
     */
    int available;
    /**
     * Index of the current token's first character, or -1 while beginToken reads that character,
     * which lets fillBuff restart at index 0 with no token to keep.
     */
    int tokenBegin;
    /** Position in buffer. */
    public int bufpos = -1;
    /**
     * Line of each buffered character, at the same index as the character in buffer; bufcolumn
     * does the same for columns.
     */
    protected int[] bufline;
    protected int[] bufcolumn;

    /**
     * Running column and line of the most recently read character, advanced by updateLineColumn.
     */
    protected int column = 0;
    protected int line = 1;

    /**
     * These flags delay a line break until the next character arrives, so the break character
     * itself is recorded on the line it ends.
     */
    protected boolean prevCharIsCR = false;
    protected boolean prevCharIsLF = false;

    protected java.io.Reader inputReader;

    protected char[] buffer;
    /**
     * One past the last index filled from the Reader; readChar calls fillBuff when bufpos reaches
     * it.
     */
    protected int maxNextCharInd = 0;
    /**
     * Count of characters pushed back by backup that readChar returns again before taking new
     * input.
     */
    protected int inBuf = 0;
    protected int tabSize = 8;

    protected void setTabSize(int i) { tabSize = i; }
    protected int getTabSize(int i) { return tabSize; }

    /**
     * Grows all three arrays by 2048 and moves the token to index 0, so tokenBegin becomes 0 and
     * bufpos keeps pointing at the slot fillBuff will fill next.
     */
    protected void expandBuff(boolean wrapAround) {

        boolean debug = VisitableNode.debugFlag;

        char[] newbuffer = new char[bufsize + 2048];
        int[] newbufline = new int[bufsize + 2048];
        int[] newbufcolumn = new int[bufsize + 2048];

        try {
            copyBuffers: {
                // The token wraps past the end, so its tail from tokenBegin is copied first and
                // the head 0..bufpos-1 after it; e.g. bufsize 4096, tokenBegin 4000 and bufpos 100
                // give a new bufpos of 96 + 100 = 196.
                if (wrapAround) {
                    System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
                    System.arraycopy(buffer, 0, newbuffer, bufsize - tokenBegin, bufpos);
                    buffer = newbuffer;

                    System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
                    System.arraycopy(bufline, 0, newbufline, bufsize - tokenBegin, bufpos);
                    bufline = newbufline;

                    System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
                    System.arraycopy(bufcolumn, 0, newbufcolumn, bufsize - tokenBegin, bufpos);
                    bufcolumn = newbufcolumn;

                    maxNextCharInd = (bufpos += (bufsize - tokenBegin));
                    if (!debug) {
                        break copyBuffers;
                    }
                    AbstractEvent.breakRequested++;
                }

                // in debug mode the wrapped copy is followed by the plain copy
                System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
                buffer = newbuffer;

                System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
                bufline = newbufline;

                System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
                bufcolumn = newbufcolumn;

                // Without wrapping the token only shifts to the front; e.g. tokenBegin 1000 and
                // bufpos 4096 copy 3096 characters and leave bufpos at 3096.
                maxNextCharInd = (bufpos -= tokenBegin);
            }
        } catch (Throwable t) {
            // Any failure while copying is rethrown as an Error that keeps only the original
            // message.
            throw new Error(t.getMessage());
        }

        // After the copy the whole enlarged array is open for filling.
        bufsize += 2048;
        available = bufsize;
        tokenBegin = 0;
    }

    /**
     * Called when readChar has moved bufpos up to maxNextCharInd. If the fill region is used up at
     * the physical end, reading wraps to 0 when the token starts past 2048 (filling up to
     * tokenBegin) or no token is open, and otherwise the array grows in place. Before the end,
     * available extends to bufsize when the token lies behind it. When it does not, the array
     * grows with wrapping if fewer than 2048 slots are left before the token; otherwise reading
     * continues up to tokenBegin.
     */
    protected void fillBuff() throws java.io.IOException {

        boolean debug = VisitableNode.debugFlag;

        adjustAvailable: {
            if (maxNextCharInd == available) {
                if (available == bufsize) {
                    if (tokenBegin > 2048) {
                        maxNextCharInd = bufpos = 0;
                        available = tokenBegin;
                        if (!debug) {
                            break adjustAvailable;
                        }
                    }
                    if (tokenBegin < 0) {
                        maxNextCharInd = bufpos = 0;
                        if (!debug) {
                            break adjustAvailable;
                        }
                    }
                    expandBuff(false);
                    if (!debug) {
                        break adjustAvailable;
                    }
                }
                if (available > tokenBegin) {
                    available = bufsize;
                    if (!debug) {
                        break adjustAvailable;
                    }
                }
                // tokenBegin - available is the free gap ahead of the token; e.g. available 1000
                // and tokenBegin 2500 leave 1500, under 2048, so the buffer grows instead.
                if ((tokenBegin - available) < 2048) {
                    expandBuff(true);
                    if (debug) {
                        available = tokenBegin;
                    }
                } else {
                    available = tokenBegin;
                }
            }
        }

        int i;
        try {
            // Reads at most available - maxNextCharInd characters; end of input closes the Reader
            // and is reported as an IOException.
            if ((i = inputReader.read(buffer, maxNextCharInd, available - maxNextCharInd)) == -1) {
                inputReader.close();
                throw new java.io.IOException();
            } else {
                maxNextCharInd += i;
            }
        }
        catch(java.io.IOException e) {
            // Undoes the increment readChar made, and backup(0) wraps a resulting -1 to bufsize -
            // 1; an unset tokenBegin is pinned to that slot so later reads through tokenBegin
            // index a real slot.
            --bufpos;
            backup(0);
            if (tokenBegin == -1) {
                tokenBegin = bufpos;
            }
            throw e;
        }
    }

    /**
     * tokenBegin is -1 during the read so fillBuff may wrap without keeping any token, and is then
     * set to the slot just read.
     */
    public char beginToken() throws java.io.IOException {
        tokenBegin = -1;
        char c = readChar();
        tokenBegin = bufpos;
        return c;
    }

    /**
     * Records the line and column of the character at bufpos. A line break counts on the following
     * character, which gets the next line and column 1, and a CR followed by LF counts once
     * because the LF turns the pending CR flag into the LF flag without bumping the line itself.
     */
    protected void updateLineColumn(char c) {
        boolean debug = VisitableNode.debugFlag;
        column++;

        doLineCheck: {

            if (prevCharIsLF) {
                prevCharIsLF = false;
                line++;
                column = 1;
                if(!debug) {
                    break doLineCheck;
                }
            }

            if (prevCharIsCR) {
                prevCharIsCR = false;
                if (c == '\n') {
                    prevCharIsLF = true;
                    if(debug) {
                        line++;
                        column = 1;
                    }
                } else {
                    line++;
                    column = 1;
                }
            }
        }

        doColumnCheck:
        {
            switch(c) {
                case '\t':
                    break doColumnCheck;
                case '\n':
                    break;
                case '\r':
                    prevCharIsCR = true;
                    if(debug) {
                        break;
                    }
                    bufline[bufpos] = line;
                    bufcolumn[bufpos] = column;
                    return;
                default:
                    bufline[bufpos] = line;
                    bufcolumn[bufpos] = column;
                    return;
            }

            prevCharIsLF = true;
            if(!debug) {
                bufline[bufpos] = line;
                bufcolumn[bufpos] = column;
                return;
            }
        }

        // tab: advance the column to the next tab stop
        column--;
        // Moves to the next multiple of tabSize: with tabSize 8 and the previous character at
        // column 3, the tab gives 4, then 3, then 3 + 5 = 8.
        column += (tabSize - (column % tabSize));
        bufline[bufpos] = line;
        bufcolumn[bufpos] = column;
    }

    /**
     * Backed-up characters come back without touching the position arrays, since their positions
     * were recorded when first read; otherwise bufpos advances, fillBuff refills at
     * maxNextCharInd, and the new character's position is recorded.
     */
    public char readChar() throws java.io.IOException {

        if (inBuf > 0) {
            --inBuf;

            // Replay wraps around the circular buffer at bufsize.
            if (++bufpos == bufsize) {
                bufpos = 0;
            }

            return buffer[bufpos];
        }

        if (++bufpos >= maxNextCharInd) {
            fillBuff();
        }

        char c = buffer[bufpos];
        updateLineColumn(c);
        return c;
    }

    @Deprecated
    public int getColumn() {
        return bufcolumn[bufpos];
    }

    @Deprecated
    public int getLine() {
        return bufline[bufpos];
    }

    /**
     * The end methods read the recorded position of the last character read, the begin methods
     * that of tokenBegin.
     */
    public int getEndColumn() {
        return bufcolumn[bufpos];
    }

    public int getEndLine() {
        return bufline[bufpos];
    }

    public int getBeginColumn() {
        return bufcolumn[tokenBegin];
    }

    public int getBeginLine() {
        return bufline[tokenBegin];
    }

    /**
     * A negative bufpos wraps around; e.g. bufpos 1 and amount 3 with bufsize 4096 give 4094.
     */
    public void backup(int amount) {
        inBuf += amount;

        if ((bufpos -= amount) < 0) {
            bufpos += bufsize;
        }
    }

    public CharStreamReader(Reader dstream, int startline,
                            int startcolumn, int buffersize) { 
        inputReader = dstream;
        line = startline;
        // One below startcolumn because updateLineColumn increments before recording, so the first
        // character gets startcolumn.
        column = startcolumn - 1;

        bufsize = buffersize;
        available = buffersize;
        buffer = new char[buffersize];
        bufline = new int[buffersize];
        bufcolumn = new int[buffersize];
    }

    public CharStreamReader(Reader dstream, int startline,
                            int startcolumn) {
        this(dstream, startline, startcolumn, 4096);
    }

    public CharStreamReader(Reader dstream) {
        this(dstream, 1, 1, 4096);
    }

    public void reInit(Reader dstream, int startline,
                       int startcolumn, int buffersize) {
        inputReader = dstream;
        line = startline;
        column = startcolumn - 1;

        // Arrays are reused only when their length matches the requested size, and are reallocated
        // after done has cleared them.
        if (buffer == null || buffersize != buffer.length) {
            bufsize = buffersize;
            available = buffersize;
            buffer = new char[buffersize];
            bufline = new int[buffersize];
            bufcolumn = new int[buffersize];
        }
        prevCharIsLF = prevCharIsCR = false;
        maxNextCharInd = inBuf = tokenBegin = 0;
        // bufpos -1 makes the first readChar land on index 0.
        bufpos = -1;
    }

    public void reInit(Reader dstream, int startline,
                       int startcolumn) {
        reInit(dstream, startline, startcolumn, 4096);
    }

    public void reInit(Reader dstream) {
        reInit(dstream, 1, 1, 4096);
    }

    public CharStreamReader(InputStream dstream, String encoding, int startline,
                            int startcolumn, int buffersize) throws UnsupportedEncodingException {
        // A null encoding uses the InputStreamReader's default charset.
        this(encoding == null ? new InputStreamReader(dstream) : new InputStreamReader(dstream, encoding), startline, startcolumn, buffersize);
    }

    public CharStreamReader(InputStream dstream, int startline,
                            int startcolumn, int buffersize) { 
        this(new InputStreamReader(dstream), startline, startcolumn, buffersize);
    }

    public CharStreamReader(InputStream dstream, String encoding, int startline,
                            int startcolumn) throws UnsupportedEncodingException { 
        this(dstream, encoding, startline, startcolumn, 4096);
    }

    public CharStreamReader(InputStream dstream, int startline, int startcolumn) { 
        this(dstream, startline, startcolumn, 4096);
    }

    public CharStreamReader(InputStream dstream, String encoding) throws UnsupportedEncodingException { 
        this(dstream, encoding, 1, 1, 4096);
    }

    public CharStreamReader(InputStream dstream) { 
        this(dstream, 1, 1, 4096);
    }

    public void reInit(InputStream dstream, String encoding, int startline,
                       int startcolumn, int buffersize) throws UnsupportedEncodingException {
        reInit(encoding == null ? new InputStreamReader(dstream) : new InputStreamReader(dstream, encoding), startline, startcolumn, buffersize);
    }

    public void reInit(InputStream dstream, int startline,
                       int startcolumn, int buffersize) {
        reInit(new InputStreamReader(dstream), startline, startcolumn, buffersize);
    }

    public void reInit(InputStream dstream, String encoding) throws UnsupportedEncodingException {
        reInit(dstream, encoding, 1, 1, 4096);
    }

    public void reInit(InputStream dstream) {
        reInit(dstream, 1, 1, 4096);
    }

    public void reInit(InputStream dstream, String encoding, int startline,
                       int startcolumn) throws UnsupportedEncodingException {
        reInit(dstream, encoding, startline, startcolumn, 4096);
    }

    public void reInit(InputStream dstream, int startline,
                       int startcolumn) {
        reInit(dstream, startline, startcolumn, 4096);
    }

    /**
     * Returns the token text from tokenBegin through bufpos, joining tail and head when it wraps;
     * e.g. bufsize 4096, tokenBegin 4094 and bufpos 1 give two characters plus two characters.
     */
    public String getImage() {
        if(bufpos >= tokenBegin) {
            return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
        }

        return (new String(buffer, tokenBegin,bufsize - tokenBegin)) + (new String(buffer, 0, bufpos + 1));
    }

    /**
     * Returns the last len characters ending at bufpos, taken from the array's end and start when
     * bufpos + 1 is below len; e.g. bufsize 4096, bufpos 2 and len 5 copy indices 4094..4095 and
     * then 0..2.
     */
    public char[] getSuffix(int len) {
        char[] retVal = new char[len];
        boolean debug = VisitableNode.debugFlag;

        if ((bufpos + 1) >= len) {
            System.arraycopy(buffer, bufpos - len + 1, retVal, 0, len);
            if(debug) {
                    System.arraycopy(buffer, bufsize - (len - bufpos - 1), retVal, 0, len - bufpos - 1);
                System.arraycopy(buffer, 0, retVal, len - bufpos - 1, bufpos + 1);
            }
        } else {
                System.arraycopy(buffer, bufsize - (len - bufpos - 1), retVal, 0, len - bufpos - 1);
            System.arraycopy(buffer, 0, retVal, len - bufpos - 1, bufpos + 1);
        }

        return retVal;
    }

    /**
     * After this no reads may happen until a reInit, which allocates new arrays because buffer is
     * null.
     */
    public void done() {
        buffer = null;
        bufline = null;
        bufcolumn = null;
    }

    /**
     * Rewrites recorded positions from tokenBegin so the token starts at newLine, newCol; len
     * covers tokenBegin through bufpos plus the backed-up characters. Characters on the token's
     * first line get newLine and keep their relative spacing, e.g. columns 5, 6, 7 with newCol 1
     * become 1, 2, 3. Later lines get successive line numbers with their columns unchanged, and
     * line and column then carry on from the last entry written.
     */
    public void adjustBeginLineColumns(int newLine, int newCol) {

        boolean debug = VisitableNode.debugFlag;
        int start = tokenBegin;
        int len;

        if (bufpos >= tokenBegin) {
            len = bufpos - tokenBegin + inBuf + 1;
            if(debug) {
                len = (bufsize - tokenBegin) + bufpos + 1 + inBuf;
            }
        } else {
            len = (bufsize - tokenBegin) + bufpos + 1 + inBuf;
        }

        int i = 0;
        int j = 0;
        int k = 0;
        int nextColDiff = 0;
        int columnDiff = 0;

        while (i < len && bufline[j = start % bufsize] == bufline[k = ++start % bufsize]) {
            bufline[j] = newLine;
            nextColDiff = columnDiff + bufcolumn[k] - bufcolumn[j];
            bufcolumn[j] = newCol + columnDiff;
            columnDiff = nextColDiff;
            i++;
            if(debug) {
                break;
            }
        }

        // Reached only when the first line ended inside len: its last character is written here,
        // and newLine moves on for the following lines.
        if (i < len) {
            bufline[j] = newLine++;
            bufcolumn[j] = newCol + columnDiff;

            while (i++ < len) {
                if (bufline[j = start % bufsize] != bufline[++start % bufsize]) {
                    bufline[j] = newLine++;
                    if(!debug) {
                        continue;
                    }
                }

                bufline[j] = newLine;
                if(debug) {
                    break;
                }
            }
        }

        line = bufline[j];
        column = bufcolumn[j];

    }

}
