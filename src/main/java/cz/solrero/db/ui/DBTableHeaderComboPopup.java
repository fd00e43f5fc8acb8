/*
 * A scrollable popup for a table-header combo that closes itself when the mouse is pressed outside
 * it. It watches mouse events application-wide through the Toolkit. It registers on construction
 * and on each show, and removes itself once it hides.
 */
package cz.solrero.db.ui;

import java.awt.AWTEvent;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;

public class DBTableHeaderComboPopup extends JScrollPopupMenu implements AWTEventListener
{
    public DBTableHeaderComboPopup()
    { 
      addMouseClickListener();       
    }
   
    public void setItems(List<JMenuItem> items)
    {
       // Appends to any existing items; nothing is cleared first.
       for(int i=0; i < items.size(); i++)
       {
           this.add(items.get(i));
       }
    }
    
    public void setVisible(boolean visible)
    {
       // Requests to hide are ignored; the popup closes only through hidePopup on an outside
       // press.
       if(visible) 
       {
          super.setVisible(visible);
          addMouseClickListener();
       }
    }
    
  private void hidePopup() 
  {
    super.setVisible(false);
  }

  private void addMouseClickListener() 
  {
    Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);    
  }

  @Override
  public void eventDispatched(AWTEvent event) 
  {
    boolean mouseClicked = event.getID() == MouseEvent.MOUSE_PRESSED;
    // isShowing is tested first because isInside needs the on-screen location, which Swing cannot
    // give while the popup is hidden.
    if (mouseClicked && (!isShowing() || !isInside())) 
     {
        // A press outside (or while the popup is not on screen) hides it and unregisters the
        // listener; showing it again registers it again.
        hidePopup();       
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
     }
  }

  private boolean isInside() 
  {
    PointerInfo pointerInfo = MouseInfo.getPointerInfo();

    int mouse_x = (int)pointerInfo.getLocation().getX();
    int mouse_y = (int)pointerInfo.getLocation().getY();    

    Point panelLocation = this.getLocationOnScreen();

    double panel_x_min = panelLocation.getX();
    double panel_x_max = (panelLocation.getX() + this.getWidth());
    double panel_y_min = panelLocation.getY();
    double panel_y_max = (panelLocation.getY() + this.getHeight());
    
    // Uses the pointer position at check time with strict bounds: for a popup at (100,200) sized
    // 50x30, x from 101 to 149 counts as inside, so the edge itself is outside.
    return (panel_x_min < mouse_x && mouse_x < panel_x_max && panel_y_min < mouse_y && mouse_y < panel_y_max);
  }

}
