package cz.solrero.export.generalExport.text;

import cz.solrero.export.generalExport.GeneralExporter;

/**
 * Abstraktní třída {@link GeneralExporter} pro textový exporty obecně.
 */
public abstract class TextExporter extends GeneralExporter {

    /**
     * Vrátí použité kodové stránky pro export. Zde konkrétně {@code utf8}.
     * @return kodová stránka pro export
     */
    protected String getEncoding() {
        // Fixed charset name for text exports; a subclass overrides this method to export in a
        // different encoding.
        return "utf8";
    }
}
