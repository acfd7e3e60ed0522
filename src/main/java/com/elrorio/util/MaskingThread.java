package com.elrorio.util;

/**
 * Hides what the user types on a console: prints the prompt and keeps overwriting the typed characters with blanks
 * until it is stopped.
 */
public class MaskingThread implements Runnable
{
    private volatile boolean masking;
    private final String prompt;

    public MaskingThread(String prompt)
    {
        this.prompt = prompt != null ? prompt : "";
        this.masking = true;
        System.out.print(this.prompt);
    }

    public void run()
    {
        while (masking) {
            System.out.print("\r" + prompt + " \r" + prompt);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void stopMasking()
    {
        masking = false;
    }
}
