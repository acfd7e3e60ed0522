package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Provides a container for a trading partner transfer looked up by name.
 */
public class TradingPartnerTransferRequest implements Request<TradingPartnerTransferRequestHandler> {
    /**
         * Holds trading partner name.
         */
    private final String name;

    /**
         * Holds the trading partner transfer information.
         */
    private TradingPartnerTransfer transfer;

    /**
         * Creates a new request with the specified trading partner name.
         * @param name the trading partner name
         */
    public TradingPartnerTransferRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the event context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         * @throws Request.RequestException if this request was not handled by the specified handler
         */
    public boolean accept(TradingPartnerTransferRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.openTransfer(this, context);
        return true;
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if their are issues
         */
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
         * Gets the trading partner name.
         * @return a {@code String}
         */
    public String getName() {
        return name;
    }

    /**
         * Gets the trading partner transfer information.
         * @return a {@code TradingPartnerTransfer}
         */
    public TradingPartnerTransfer getTransfer() {
        return transfer;
    }    
    /**
         * Sets the trading partner transfer information.
         * @param transfer the trading partner transfer information
         */
    public void setTransfer(TradingPartnerTransfer transfer) {
        Assert.notNull(transfer);
        this.transfer = transfer;
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' + strings[1] + transfer + '}';
    }

    // string deobfuscation code
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '&';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = (chars = chars).length;
        for (int m = 0; (length = length) > m; m++) {
            char[] chars2 = (char[]) chars;
            int m2 = m;
            char c = chars2[m2];
            int i2;
            switch (m % 5) {
            case 0:
                i2 = 21;
                break;
            case 1:
                i2 = 36;
                break;
            case 2:
                i2 = 23;
                break;
            case 3:
                i2 = 97;
                break;
            default:
                i2 = '&';
                break;
            }
            chars2[m2] = (char) (c ^ i2);
        }
        return new String(((char[]) chars)).intern();
    }

    // string deobfuscation strings
    private static final String[] strings = new String[] {
        decode(prepare("")),
        decode(prepare(""))
    };
}
