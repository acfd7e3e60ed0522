/*
 * Reads lines from standard input for interactive prompts, using one BufferedReader so that
 * buffered input isn't lost between calls. Password prompts start a MaskingThread that keeps
 * printing the echo character while readLine blocks, and a finally block stops that thread whether
 * the read returns or throws. The choice prompt repeats until the uppercased answer matches one of
 * the allowed responses.
 */
package com.elrorio.util.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class CinReader {

    private final BufferedReader reader;

    public CinReader() {
        reader = new BufferedReader(new InputStreamReader(System.in));
    }

    public String prompt(String message)
        throws IOException {

        return prompt(message, false);
    }

    public String prompt(String message, boolean new_line)
        throws IOException {

        System.out.print(message);
        // With new_line set, the user types on the line after the message.
        if (new_line) {
            System.out.println();
        }

        return reader.readLine();
    }

    public String promptPassword(String message)
        throws IOException {

        return promptPassword(message, '*', false);
    }

    public String promptPassword(
        String message, char ch, boolean new_line)
        throws IOException {

        MaskingThread maskingThread = new MaskingThread(ch);
        try {
            maskingThread.start();
            return prompt(message, new_line);
        } finally {
            // Runs even when readLine throws, so the masking thread never outlives the prompt.
            maskingThread.stopMasking();
        }
    }

    public String read()
        throws IOException {
        
        return reader.readLine();
    }

    public String prompt(String question, String[] responses)
        throws IOException {

        List response = makeResponses(responses);

        String ans = null;
        while (true) {
            ans = prompt(question);
            // Both sides are uppercased, so the match ignores case. A null from readLine at end of
            // input makes toUpperCase throw a NullPointerException here.
            if (response.contains(ans.toUpperCase())) {
                break;
            }
        }

        // Returns the answer as typed, not uppercased.
        return ans;
    }

    private List makeResponses(String[] responses) {
        boolean loopBreakEnabled = AbstractOption.loopBreakEnabled;

        List result = new LinkedList();

        for (int i = 0; i < responses.length; ++i) {
            result.add(responses[i].toUpperCase());
            if (loopBreakEnabled) {
                break;
            }
        }

        return result;
    }
    
    // Keeps overprinting the echo character while the user types.
    private class MaskingThread
        extends Thread {

        /**
         * Declared volatile so that the call to stopMasking from the reading thread is seen by the
         * loop in run.
         */
        private volatile boolean masking;
        private char echo;

        private MaskingThread(char blankChar) {
            echo = blankChar;
        }

        public void stopMasking() {
            masking = false;
        }

        public void run() {
            int currentPriority = Thread.currentThread().getPriority();
            // Raises the thread's priority so the echo character keeps being printed over the
            // typed input; the previous priority is restored in the finally block.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            try {
                masking = true;
                while (masking) {
                    System.out.print("" + echo);
                    try {
                        // sleep is static and pauses the current thread for about 1 ms between
                        // prints.
                        Thread.currentThread().sleep(1);
                    } catch(InterruptedException interruptedException) {
                        // Restores the interrupt flag and ends masking.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            } finally {
                Thread.currentThread().setPriority(currentPriority);
            }
        }
    }
}
