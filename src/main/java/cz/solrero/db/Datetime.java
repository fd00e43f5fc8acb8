package cz.solrero.db;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Datum vcetne casu; SQLBuilder jej do SQL zapisuje i s casem.
 */
public class Datetime extends Date {

    public Datetime(long time) {
        super(time);
    }

    /**
     * Precte text ve tvaru toString() (tak jej do bunky tabulky zapisuje uzivatel).
     */
    public Datetime(String text) throws ParseException {
        super(format().parse(text).getTime());
    }

    /**
     * @return datum a cas v kratkem tvaru vychoziho jazyka
     */
    public String toString() {
        return format().format(this);
    }

    private static DateFormat format() {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    }
}
