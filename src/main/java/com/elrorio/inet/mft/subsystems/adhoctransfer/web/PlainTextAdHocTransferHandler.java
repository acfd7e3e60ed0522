package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferManager;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.event.EventContext;

import java.io.StringWriter;

public class PlainTextAdHocTransferHandler extends AdHocTransferHandler implements TransferRequestVisitor {

    private AdviceTextCollector textSender;

    public PlainTextAdHocTransferHandler(EventContext eventContext, ServerContext vfs) {
        super(new AdHocTransferManager(eventContext, vfs), vfs);
        this.textSender = new AdviceTextCollector(eventContext);
        ((AdHocTransferManager)manager).setSender(textSender);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getConnectionContext();
        connectionContext.setAttribute(attributeKey, AdHocTransferCommand.class);
        connectionContext.bind(AdHocTransferCommand.class, this);
    }

    @Override
    public void visit(AdHocTransferCommand request) {
        ResponseResult result = request.getResult();

        // transfer
        request.handleNotice(new TransferResponseVisitor(createViewHelper(request)));
        if (result.isSuccess())
            performTransfer(request.getSession(), request.buildDetails(), result);

        // respond
        View view = result.isSuccess()
                ? buildPlainTextSuccess(request)
                : buildPlainTextError(request);

        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    @Override
    public void visit(AdHocTransferDetailsRequest request) {
        throw new UnsupportedOperationException();
    }


    @Override
    public void visit(AdHocTransferCredentialsRequest request) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected synchronized void performTransfer(ConnectionContext connectionContext, AdHocTransferDetails details, ResponseResult result) {
        StringWriter redirect = new StringWriter();
        this.textSender.buffer = redirect;
        super.performTransfer(connectionContext, details,  result);
        if (result.isSuccess()) {
            result.setText(redirect.getBuffer().toString(), true);
        }
    }

    private View buildPlainTextSuccess(AdHocWebMessage request) {
        ResponseResult result = request.getResult();
        return new PlainTextView(result.getText());
    }

    private View buildPlainTextError(AdHocWebMessage request) {
        ResponseResult result = request.getResult();
        String text = result.isPlainText()
                ? result.getText()
                : request.getRequestContext().getMessage(result.getKey(), result.getParams());
        return new PlainTextView(text);
    }

    private static final String attributeKey = decodeWithKey(toCharsWithKey(""));
          

    private static char[] toCharsWithKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 25;
        }
       return chars;
    }

    private static String decodeWithKey(char[] encoded) {
        char[] xored = encoded;
        for (int i = 0, length = xored.length; length > i; i++) {
            xored[i] ^= "uT\u0003M\u0019".charAt(i % 5);
        }
        return new String(xored).intern();
    }
}
