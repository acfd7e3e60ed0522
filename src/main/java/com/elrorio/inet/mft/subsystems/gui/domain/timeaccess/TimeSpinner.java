package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Spinner of a time of day: its value is a date whose milliseconds count from the start of the day.
 */
class TimeSpinner extends JSpinner {

    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    TimeSpinner() {
        super(new SpinnerDateModel(new Date(0L), new Date(0L), new Date(DAY_MILLIS - 1L), Calendar.MINUTE));
        DateEditor editor = new DateEditor(this, "HH:mm");
        editor.getFormat().setTimeZone(TimeZone.getTimeZone("UTC"));
        setEditor(editor);
    }

    @Override
    public Date getValue() {
        return (Date) super.getValue();
    }
}
