/*
 * Keeps the per-session transfer settings (type, structure and mode) as connection attributes and
 * chooses a transfer implementation from them. handle prepares each new session: it resets the
 * attributes, registers the shared codecs and binds this object for the session's events. The
 * type, structure and mode handlers each accept a new value only if, joined with the two current
 * values, it forms a key in handlerMap. handleEvent(TransferSelectionEvent) later uses the same
 * joined key to supply the transfer object, so both paths must build the key in the same order.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;

import java.util.Map;

public class FtpSessionHandler extends FtpCommandBase implements TaskEventHandler, TransferSelectionHandler, PathHandler,
        UpperCaseCommandHandler, ListEventHandler {

    //~ Static fields/initializers ---------------------------------------------------------------------------

    protected static final CommandCodec[] handlers = new CommandCodec[]{new ParameterCodec(), new GenericCommandCodec(),
            new NamePairCommandCodec()};

    //~ Instance fields --------------------------------------------------------------------------------------

    protected final Map<String, TransferEvent> handlerMap = CollectionTools.newMap();

    /**
     * Indexes 2, 4 and 5 name the mode, structure and type attributes, 3 names a companion
     * attribute set with the mode, and 6 to 13 are handlerMap keys.
     */
    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };

    //~ Constructors -----------------------------------------------------------------------------------------

    public FtpSessionHandler(ServerContext serverContext) {
        // handlerMap is an initialised instance field, so it already exists when initHandlers
        // fills it here.
        super(serverContext);
        initHandlers();
    }

    //~ Methods ----------------------------------------------------------------------------------------------

    public void handle(HandlerEvent event) {
        // Attributes are reset before the events are bound, so every handler sees defined values
        // from the first command on.
        ConnectionContext ctx = event.getSession();
        resetAttributes(ctx);
        registerHandlers(ctx);
        bindEvents(ctx);
    }

    /**
     * Builds the same type+structure+mode key as hasHandler. If no transfer is registered for it,
     * the event's transfer is left as it was.
     */
    public void handleEvent(TransferSelectionEvent event) {
        EventContext ctx = event.getContext();
        String type = (String) ctx.getAttribute(strings[5]);
        String structure = (String) ctx.getAttribute(strings[4]);
        String mode = (String) ctx.getAttribute(strings[2]);
        String key = type + structure + mode;
        TransferEvent handler = handlerMap.get(key);
        if (handler != null) {
            event.setTransfer(handler);
        }
    }

    /**
     * Validates the requested type against the current structure and mode. It replies 200 and
     * stores the type on success, 504 if no transfer matches, and 530 if requireLogin denies
     * access. The finally block marks the command handled on every path.
     */
    public void handleType(PathCommand command) {
        ConnectionContext context = command.getConnectionContext();
        try {
            requireLogin(context);
            initialize(context);
            String type = command.getPath();
            String structure = (String) context.getAttribute(strings[4]);
            String mode = (String) context.getAttribute(strings[2]);
            if (hasHandler(type, structure, mode)) {
                context.setAttribute(strings[5], type);
                sendLocalizedMessage(context, 200);
            } else {
                sendLocalizedMessage(context, 504);
            }
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } finally {
            command.setHandled();
        }
    }

    /**
     * Works like handleType but replaces the structure, taken upper-cased from the command's
     * argument.
     */
    public void handleStructure(UpperCaseCommand3 command) {
        ConnectionContext context = command.getConnectionContext();
        try {
            requireLogin(context);
            initialize(context);
            String type = (String) context.getAttribute(strings[5]);
            String structure = command.getUpperArgument();
            String mode = (String) context.getAttribute(strings[2]);
            if (hasHandler(type, structure, mode)) {
                context.setAttribute(strings[4], structure);
                sendLocalizedMessage(context, 200);
            } else {
                sendLocalizedMessage(context, 504);
            }
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } finally {
            command.setHandled();
        }
    }

    /**
     * Works like handleType but replaces the mode, which is taken from the command itself.
     */
    public void handleMode(UpperCaseCommand command) {
        ConnectionContext context = command.getConnectionContext();
        try {
            requireLogin(context);
            initialize(context);
            String type = (String) context.getAttribute(strings[5]);
            String structure = (String) context.getAttribute(strings[4]);
            String mode = command.getCommand();
            if (hasHandler(type, structure, mode)) {
                context.setAttribute(strings[2], mode);
                // An empty mode sets the companion attribute from a system property; any other
                // accepted mode sets it to the default from resetAttributes. A reset session
                // therefore has an empty mode but the default value, not the property.
                context.setAttribute(strings[3], "".equals(mode) ? System.getProperty(strings[0]) :
                        strings[1]);
                sendLocalizedMessage(context, 200);
            } else {
                sendLocalizedMessage(context, 504);
            }
        } catch (AccessDeniedException e) {
            sendLocalizedMessage(context, 530);
        } finally {
            command.setHandled();
        }
    }


    /**
     * Returns the session to the same defaults that handle sets up.
     */
    public void handleEvent(NoArgumentEvent event) {
        ConnectionContext context = event.getConnectionContext();
        resetAttributes(context);
    }

    /**
     * Registers eight transfers, each class once without and once with the true flag. Only
     * combinations built from these keys pass hasHandler.
     */
    protected void initHandlers() {
        handlerMap.put(strings[11], new TextTransfer());
        handlerMap.put(strings[13], new TextTransfer(true));
        handlerMap.put(strings[8], new StreamTransfer());
        handlerMap.put(strings[12], new StreamTransfer(true));
        handlerMap.put(strings[10], new StreamModeTransfer());
        handlerMap.put(strings[9], new StreamModeTransfer(true));
        handlerMap.put(strings[7], new CompressedTransfer());
        handlerMap.put(strings[6], new CompressedTransfer(true));
    }

    protected void registerHandlers(ConnectionContext context) {
        // Passes the shared static codec array, not per-session copies.
        addItems(context, handlers);
    }

    protected void bindEvents(ConnectionContext context) {
        context.bind(TransferSelectionEvent.class, this);
        context.bind(PathCommand.class, this);
        context.bind(UpperCaseCommand3.class, this);
        context.bind(UpperCaseCommand.class, this);
        context.bind(NoArgumentEvent.class, this);
    }

    /**
     * Type, structure and mode all start empty, so the first hasHandler check looks up just the
     * value being set. For example, setting type "x" from reset looks up key "x".
     */
    protected void resetAttributes(ConnectionContext context) {
        context.setAttribute(strings[5], "");
        context.setAttribute(strings[4], "");
        context.setAttribute(strings[2], "");
        context.setAttribute(strings[3], strings[1]);
    }

    protected boolean hasHandler(String type, String structure, String mode) {
        // Plain concatenation with no separator: type "a", structure "b" and mode "c" give key
        // "abc".
        String key = type + structure + mode;
        return handlerMap.get(key) != null;
    }

    // Decodes the obfuscated string table
    private static char[] toXorChars( String in ) {
        char[] c = in.toCharArray();
        if ( c.length < 2 )
            c[0] ^= 'o';
        return c;
    }

    private static String xorToString( char[] chars ) {
        char[] c = chars;
        int length = ( c = chars ).length;
        for ( int i = 0; length > i; i++ ) {
            c[i] ^= new char[] { 0x66, 0x55, 0x7d, 0x4c, 0x6f }[( i % 5 )];
        }
        // Interning makes each table entry share one instance with any equal string.
        return new String( c ).intern();
    }
}
