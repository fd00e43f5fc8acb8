package cz.solrero.viewer;

import javax.swing.JFrame;

/**
 * The window in which a viewer handler shows a document.
 */
public class Viewer extends JFrame {
}
