/*
 * Hand-written lexer and recursive parser that turn a script read from a Reader into one
 * VisitableNode per statement. The lexer buffers one character in next and tracks offset and line.
 * Tokens come out one at a time through peek and take, and pending can queue one extra identifier
 * split off a set command. statement dispatches on the command token's kind and reads its
 * arguments through ScriptLoader, which checks them against the bound variables. Grammar errors
 * surface from parseAll as a SyntaxErrorException that describes the last token taken.
 */
package com.elrorio.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a transfer script into its statements, one node a statement. A statement is a command
 * (<code>connect</code>, <code>get "file"</code>, <code>set port 21</code>, ...) followed by its arguments:
 * string literals in double quotes (which may refer to variables as <code>${name}</code>), integers, booleans
 * or names. <code>//</code> starts a comment that runs to the end of the line.
 */
public class StreamParser implements ParserConstants, ParseContext {

    /** kinds of the commands whose image the token table leaves blank (hidden): no keyword reaches them */
    private static final int LCD = 37;
    private static final int LMKDIR = 38;
    private static final int CD = 49;
    private static final int MKDIR = 50;

    /** kind of a character that starts no token */
    private static final int INVALID = -1;

    /**
     * Maps each keyword's text, without its quotes, to its token kind; filled once when the class
     * loads.
     */
    private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();

    static {
        // Scanning starts at kind 13, the first command case in statement. Only images that are
        // quoted and longer than their two quotes count, so "\"get\"" is stored under get. A key
        // containing a space can only be found by setCommand, which looks up "set " plus the word
        // that follows.
        for (int kind = 13; kind < tokenImage.length; kind++) {
            String image = tokenImage[kind];
            if (image.length() > 2 && image.startsWith("\"") && image.endsWith("\"")) {
                KEYWORDS.put(image.substring(1, image.length() - 1), kind);
            }
        }
    }

    private final Reader reader;
    /**
     * An empty map until bind replaces it. text(), integer() and bool() check against whichever
     * map is current, and assignments reserve their names in it.
     */
    private ReservableMap variables = new ReservableMap();

    /**
     * -2 means no character is buffered. It is kept apart from -1, which read returns at end of
     * input.
     */
    private int next = -2;
    /**
     * Number of characters consumed so far; tokens record their start and end in this count.
     */
    private int offset;
    private int line = 1;
    /**
     * Last token taken; describe reports it when parsing fails.
     */
    private Token2 token;
    /**
     * A token that was peeked but not yet taken, or null.
     */
    private Token2 lookahead;

    public StreamParser(InputStream in, String encoding) throws UnsupportedEncodingException {
        // A null or empty encoding falls back to the platform's default charset.
        this(encoding == null || encoding.length() == 0 ? new InputStreamReader(in) : new InputStreamReader(in, encoding));
    }

    public StreamParser(Reader reader) {
        this.reader = reader;
    }

    /**
     * Sets the variables that the script's expressions are checked against; the names that the script
     * assigns are reserved in them.
     */
    public void bind(ReservableMap variables) {
        // Call this before parseAll: reservations go into whichever map is bound at the time, so
        // names reserved before the call stay in the old map.
        this.variables = variables;
    }

    public Token2 getToken() {
        return token;
    }

    /**
     * @return the script's statements in their order
     * @throws SyntaxErrorException if the script does not follow the grammar or an expression is wrong
     */
    public List<VisitableNode> parseAll() throws SyntaxErrorException {
        List<VisitableNode> statements = new ArrayList<VisitableNode>();
        try {
            // Each pass consumes one whole statement; the loop stops at EOF.
            while (peek().kind != EOF) {
                statements.add(statement());
            }
        } catch (ParseError e) {
            // Reports token, the last one taken. For an argument error this is the offending
            // token, because argument takes it before throwing.
            throw new SyntaxErrorException(describe(token));
        } catch (IOException e) {
            // Read failures are reported as syntax errors too, using the reader's message.
            throw new SyntaxErrorException(e.getMessage());
        }
        return statements;
    }

    private String describe(Token2 t) {
        // A null token means nothing was taken yet. At EOF the lexer's current line is reported.
        if (t == null || t.kind == EOF) {
            return "line " + line + ": unexpected end of script";
        }
        String kind = t.kind == INVALID ? "" : tokenImage[t.kind] + " ";
        return "line " + t.line + ", offset " + t.start + ": unexpected " + kind + "'" + t.text + "'";
    }

    private VisitableNode statement() throws IOException, SyntaxErrorException {
        // The command's kind alone decides which node is built and how many arguments, of which
        // kinds, follow.
        Token2 command = take();
        switch (command.kind) {
            case 13: return new NegationNode(text());
            case 14: return new ProtocolNode(text());
            case 15: return new FlagNode(bool());
            case 16: return new TextEvent(text());
            case 17: return new PortNode(integer());
            case 18: return new TimeNode(integer());
            case 19: return new NameNode(text());
            case 20: return new TextNode(text());
            case 21: return new ModeNode(text());
            case 22: return new TransferModeNode(text());
            case 23: return new BooleanExpression(bool());
            case 24: return new GroupNode(text());
            case 25: return new ConditionEvent(bool());
            case 26: return new UserNode(text());
            case 27: return new BooleanComparison(bool());
            case 28: return new BitRateExpression(integer());
            case 29: return new UploadRateNode(integer());
            case 30: return new SecurityModeMessage(text());
            case 31: return new BooleanNode(bool());
            case 32: return new SplitNode(text());
            case 33: return new IntegerNode(integer());
            case 34: {
                // Kinds 34 to 36 read a name and then a text. The name is reserved only after that
                // text has been loaded, so the text is checked without it, while later statements
                // see it reserved.
                String name = name();
                Operand value = text();
                variables.reserve(name);
                return new SetNode(name, value);
            }
            case 35: {
                String name = name();
                Operand message = text();
                variables.reserve(name);
                return new QuotedPairNode(name, message);
            }
            case 36: {
                String name = name();
                Operand message = text();
                variables.reserve(name);
                return new QuotedValueNode(name, message);
            }
            case LCD: return new LocalCdNode(text());
            case LMKDIR: return new LocalMkdirNode(text());
            case 39: return new LocalDeleteNode(text());
            case 40: return new CommandNode(text());
            // Two-argument commands read their texts left to right, because Java evaluates
            // arguments in order.
            case 41: return new PairNode(text(), text());
            case 42: return new ComparisonNode(text(), text());
            case 43: return new LocalRenameNode(text(), text());
            case 44: return new ExpressionNode(text());
            case 45: return new TimeoutNode(integer());
            case 46: return new EmptyNode();
            case 47: return new EndEvent();
            case 48: return new SingleNode(text());
            case CD: return new StringNode(text());
            case MKDIR: return new TextExpression(text());
            case 51: return new ArgNode(text());
            // The argument is optional. It is read only if the next token can start one, so this
            // command followed directly by another command builds the no-argument form.
            case 52: return hasArgument() ? new ReferenceNode(text()) : new ReferenceNode();
            case 53: return new RangeNode(text(), text());
            case 54: return new DownloadNode(text());
            case 55: return new PathNode(text());
            case 56: return new HostNode(text());
            case 57: {
                Operand local = text();
                // The second text is optional and is read only when the next token can be an
                // argument.
                return hasArgument() ? new OptionalPairNode(local, text()) : new OptionalPairNode(local);
            }
            case 58: {
                Operand local = text();
                return hasArgument() ? new ConditionalExpression(local, text()) : new ConditionalExpression(local);
            }
            case 59: return new ValueNode(text());
            case 60: return new ParenthesizedNode(text());
            case DEL: return new ValueEvent(text());
            // Any other kind is not a command, including identifiers, literals and INVALID.
            default: throw new ParseError(this);
        }
    }

    private boolean hasArgument() throws IOException {
        int kind = peek().kind;
        // Identifiers count as arguments too, so an unquoted word is accepted wherever a text is
        // expected.
        return kind == STRING_LITERAL || kind == INTEGER_LITERAL || kind == BOOL_LITERAL || kind == IDENTIFIER;
    }

    private Token2 argument() throws IOException {
        if (!hasArgument()) {
            // Takes the bad token before throwing, so that describe reports it rather than the
            // command before it.
            take();
            throw new ParseError(this);
        }
        return take();
    }

    private Operand text() throws IOException, SyntaxErrorException {
        // SyntaxErrorException from ScriptLoader is not caught in parseAll, so it reaches the
        // caller unchanged.
        return ScriptLoader.loadProgram(argument(), variables);
    }

    private IntegerParser integer() throws IOException, SyntaxErrorException {
        return ScriptLoader.loadScript(argument(), variables);
    }

    private AnyNode bool() throws IOException, SyntaxErrorException {
        return ScriptLoader.loadBlock(argument(), variables);
    }

    private String name() throws IOException {
        Token2 t = take();
        // Assignments need a plain identifier here; a literal or a keyword is a syntax error.
        if (t.kind != IDENTIFIER) {
            throw new ParseError(this);
        }
        return t.text;
    }

    private Token2 peek() throws IOException {
        if (lookahead == null) {
            // A token queued by setCommand is served before the reader is scanned again.
            lookahead = pending != null ? pending : scan();
            pending = null;
        }
        return lookahead;
    }

    private Token2 take() throws IOException {
        token = peek();
        // Clearing lookahead makes the next peek produce a new token.
        lookahead = null;
        return token;
    }

    // ---- lexer ----

    private int peekChar() throws IOException {
        if (next == -2) {
            // Reads at most one character ahead; the reader is called only when nothing is
            // buffered.
            next = reader.read();
        }
        return next;
    }

    private int readChar() throws IOException {
        int c = peekChar();
        next = -2;
        // End of input is not counted, so offset and line stay fixed however often -1 is read.
        if (c != -1) {
            offset++;
            // Only '\n' starts a new line; a lone '\r' does not.
            if (c == '\n') {
                line++;
            }
        }
        return c;
    }

    private Token2 scan() throws IOException {
        while (true) {
            int c = peekChar();
            if (c == -1) {
                // The buffered -1 is never consumed, so every later scan returns EOF again without
                // reading.
                return token(EOF, "", offset);
            }
            if (Character.isWhitespace(c)) {
                readChar();
            } else if (c == '/') {
                int start = offset;
                readChar();
                // A single slash is not a comment; it becomes an INVALID token at its own offset.
                if (peekChar() != '/') {
                    return token(INVALID, "/", start);
                }
                // The comment stops before the newline; the whitespace branch consumes it on the
                // next pass.
                while (peekChar() != -1 && peekChar() != '\n') {
                    readChar();
                }
            } else {
                break;
            }
        }
        // Taken before the first character is read, so the token's position is where it begins.
        int start = offset;
        int tokenLine = line;
        int c = readChar();
        Token2 t;
        if (c == '"') {
            // The text keeps its surrounding quotes, and escapes are decoded here: the source
            // "a\tb" becomes quote, a, tab, b, quote.
            StringBuilder text = new StringBuilder("\"");
            while (true) {
                c = readChar();
                // An unterminated literal, ended by a newline or end of input, becomes INVALID
                // with the text read so far.
                if (c == -1 || c == '\n') {
                    t = token(INVALID, text.toString(), start);
                    // readChar has already counted the newline, so the line is set back to where
                    // the literal began.
                    t.line = tokenLine;
                    return t;
                }
                if (c == '"') {
                    break;
                }
                if (c == '\\') {
                    int escaped = readChar();
                    switch (escaped) {
                        case 'n': text.append('\n'); break;
                        case 't': text.append('\t'); break;
                        case 'r': text.append('\r'); break;
                        case '"': text.append('"'); break;
                        case '\\': text.append('\\'); break;
                        // A backslash at end of input adds nothing; the next pass reads -1 and
                        // ends the literal as INVALID.
                        case -1: break;
                        // Unknown escapes keep their backslash: \x stays as a backslash followed
                        // by x.
                        default: text.append('\\').append((char) escaped);
                    }
                } else {
                    text.append((char) c);
                }
            }
            t = token(STRING_LITERAL, text.append('"').toString(), start);
        } else if (Character.isDigit(c) || c == '-') {
            StringBuilder text = new StringBuilder().append((char) c);
            // Digits are read greedily, so "12ab" gives 12 followed by the identifier ab.
            while (peekChar() != -1 && Character.isDigit(peekChar())) {
                text.append((char) readChar());
            }
            t = token(INTEGER_LITERAL, text.toString(), start);
        } else if (Character.isLetter(c) || c == '_') {
            String word = word(c);
            // true and false are always literals, never identifiers or keywords.
            if (word.equals("true") || word.equals("false")) {
                t = token(BOOL_LITERAL, word, start);
            } else if (word.equals("set")) {
                t = setCommand(start);
            } else {
                Integer kind = KEYWORDS.get(word);
                // Words not found in KEYWORDS are identifiers.
                t = token(kind != null ? kind : IDENTIFIER, word, start);
            }
        } else {
            t = token(INVALID, String.valueOf((char) c), start);
        }
        // token() stamps the line current after reading; this sets it back to the line where the
        // token started.
        t.line = tokenLine;
        return t;
    }

    /**
     * <code>set</code> alone assigns a variable; followed by a setting's name it is one command.
     */
    private Token2 setCommand(int start) throws IOException {
        // Only spaces and tabs are skipped, so a set at the end of a line never joins with a word
        // on the next line.
        while (peekChar() == ' ' || peekChar() == '\t') {
            readChar();
        }
        if (peekChar() != -1 && Character.isLetter(peekChar())) {
            String setting = word(readChar());
            // For example, "set port" becomes a single token with text "set port" when KEYWORDS
            // has that key; otherwise set and the word become two tokens.
            Integer kind = KEYWORDS.get("set " + setting);
            if (kind != null) {
                return token(kind, "set " + setting, start);
            }
            // Kind 34 is the plain assignment in statement; the word that follows is queued as its
            // name.
            Token2 set = token(34, "set", start);
            // Served by the next peek before any scanning, so name() in statement reads this
            // identifier.
            pending = token(IDENTIFIER, setting, start + 4);
            pending.line = line;
            return set;
        }
        // No word follows on this line, so the name is scanned normally, possibly from a later
        // line.
        return token(34, "set", start);
    }

    /**
     * Set only by setCommand and cleared by peek; at most one token is ever queued.
     */
    private Token2 pending;

    private String word(int first) throws IOException {
        StringBuilder text = new StringBuilder().append((char) first);
        // Dots and hyphens belong to words, so file.txt and my-host each scan as one identifier or
        // keyword.
        while (peekChar() != -1 && (Character.isLetterOrDigit(peekChar()) || peekChar() == '_' || peekChar() == '.'
                || peekChar() == '-')) {
            text.append((char) readChar());
        }
        return text.toString();
    }

    private Token2 token(int kind, String text, int start) {
        Token2 t = Token2.create(kind, text);
        t.start = start;
        // end is the offset after the last character read, so end minus start is the token's
        // length in the source, escapes included.
        t.end = offset;
        t.line = line;
        return t;
    }
}
