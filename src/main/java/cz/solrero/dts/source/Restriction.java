package cz.solrero.dts.source;

/**
 * Omezení čtených řádků zdroje; dodává jej volající přes addRestriction.
 */
public interface Restriction {
}
