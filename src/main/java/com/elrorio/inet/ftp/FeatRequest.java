package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * FEAT FTP command request: reads the features the server announces, one a line between the first and the last
 * line of the reply.
 */
public final class FeatRequest extends AbstractRequest {

    private String[] features = new String[0];

    /**
     * @return the features of the server; empty before {@link #execute(ClientProtocolInterpreter)}.
     */
    public String[] getFeatures() {
        return features;
    }

    public boolean isValid() {
        return true;
    }

    public void execute(ClientProtocolInterpreter interpreter) throws FtpException {
        interpreter.sendCommand("FEAT");
        String reply = interpreter.receiveReply();
        assertIsPositive(reply);
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new StringReader(reply));
            String line = reader.readLine(); // first line contains command reply
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        if (!lines.isEmpty()) {
            lines.remove(lines.size() - 1); // last line ends the reply
        }
        List<String> result = new ArrayList<String>();
        for (String line : lines) {
            if (line.trim().length() > 0) {
                result.add(line.trim());
            }
        }
        features = result.toArray(new String[result.size()]);
    }
}
