package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import javax.swing.JSpinner;

import org.junit.Test;

// Time access rules hold milliseconds since the start of the day; the spinner must show and return them unshifted.
public class TimeSpinnerTest {

    @Test
    public void showsAndReturnsTheTimeOfDayWhateverTheZone() {
        TimeSpinner spinner = new TimeSpinner();
        long ninePast = (9L * 60L + 30L) * 60L * 1000L;
        spinner.setValue(new Date(ninePast));
        assertEquals(ninePast, spinner.getValue().getTime());
        assertEquals("09:30", ((JSpinner.DateEditor) spinner.getEditor()).getTextField().getText());
    }
}
