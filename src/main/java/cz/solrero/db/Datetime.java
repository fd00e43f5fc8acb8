package cz.solrero.db;

import java.util.Date;

/**
 * Datum vcetne casu; SQLBuilder jej do SQL zapisuje i s casem.
 */
public class Datetime extends Date {

    public Datetime() {
        super();
    }

    public Datetime(long time) {
        super(time);
    }
}
