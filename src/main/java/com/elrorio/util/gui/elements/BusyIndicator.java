/*
 * Overlay that a start call shows and animates and a stop call hides. A Swing Timer advances a
 * step counter on the event thread and repaints. Each paint dims the component and draws BARS bars
 * around its centre, shaded by their distance from the step.
 */
package com.elrorio.util.gui.elements;

import javax.swing.JComponent;
import javax.swing.Timer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

/**
 * Glass pane that dims the window, swallows mouse input and draws a turning wheel of bars
 * while a long task runs.
 */
public class BusyIndicator extends JComponent {
    private static final int BARS = 12;

    private final Timer timer;
    private int step;

    public static BusyIndicator defaultIndicator() {
        return new BusyIndicator(100);
    }

    public BusyIndicator(int delayMillis) {
        setOpaque(false);
        // An empty mouse listener still makes this component receive mouse events, so clicks do
        // not reach the components beneath it.
        addMouseListener(new MouseAdapter() { });
        timer = new Timer(delayMillis, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Wraps through 0 to BARS-1, so the bright bar steps once around the wheel every
                // BARS ticks.
                step = (step + 1) % BARS;
                repaint();
            }
        });
    }

    public void start() {
        setVisible(true);
        timer.start();
    }

    public void stop() {
        timer.stop();
        setVisible(false);
    }

    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setColor(new Color(255, 255, 255, 120));
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The bars reach from half of size to one and a half times size from the centre, where
            // size is a tenth of the shorter side.
            int size = Math.min(getWidth(), getHeight()) / 10;
            g.translate(getWidth() / 2, getHeight() / 2);
            for (int i = 0; i < BARS; i++) {
                // Multiplying before dividing keeps the alpha from truncating to 0. With step 3,
                // bar 3 gets (3+12-3)%12+1 = 1 and alpha 21, while bar 2 gets 12 and the full 255.
                int alpha = 255 * ((i + BARS - step) % BARS + 1) / BARS;
                g.setColor(new Color(60, 60, 60, alpha));
                g.fillRoundRect(size / 2, -2, size, 4, 4, 4);
                // Rotating 2π/12, or 30 degrees, after each bar places the 12 bars evenly around
                // the full circle.
                g.rotate(2 * Math.PI / BARS);
            }
        } finally {
            g.dispose();
        }
    }
}
