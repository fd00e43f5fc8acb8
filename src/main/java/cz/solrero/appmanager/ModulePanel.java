package cz.solrero.appmanager;

import javax.swing.JPanel;

/**
 * The panel of an application module; a module's controls (such as a table's actions) belong to it.
 */
public class ModulePanel extends JPanel {
}
