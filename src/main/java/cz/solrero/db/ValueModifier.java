package cz.solrero.db;

/**
 * Upravuje hodnotu sloupce pro zobrazeni; tato trida ji ukazuje tak, jak je.
 */
public class ValueModifier {

    public Object getShowFormat(Object text) {
        return text;
    }
}
