package cz.solrero.db;

/**
 * Zdroj radku z databaze, ktery predava SQLBuilder.buildPrimaryKeysMap; je jim DataSource.
 */
public interface DBDataServer {
}
