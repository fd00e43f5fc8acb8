/*
 * Handler for the pdf type; construction runs jbInit and can attach a Viewer, while load, close
 * and visibility changes do no work.
 */
package cz.solrero.viewer.handler;

import cz.solrero.viewer.AbstractViewerHandler;
import cz.solrero.viewer.Viewer;

public class PdfViewerHandler extends AbstractViewerHandler {
    public PdfViewerHandler() {
        try {
            jbInit();
        }
        catch(Exception e) {
        }
    }

    public PdfViewerHandler(Viewer v) {
        // Runs jbInit first, so setViewer is applied after that initialization.
        this();
        setViewer(v);
    }

    @Override
    public void load() {

    }

    @Override
    public void close() {

    }

    public String getFileName() {
        return null;
    }

    public void jbInit() throws Exception {
    }

    /**
     * Static, so the handled extensions are readable without creating a handler.
     */
    public static String[] getKnownTypes() {
        return new String[]{"pdf"};
    }

    @Override
    public void setViewerVisible(boolean visible)
    {

    }
}
