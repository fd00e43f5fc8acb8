/*
 * Lays out a popup menu's items in one column and, when they are taller than the popup, shifts
 * them up by the scroll bar's value. The scroll bar is itself a child component, which
 * ScrollLayout skips as an item and places at the right edge. Scrolling the bar or turning the
 * mouse wheel only triggers a new layout.
 */
package cz.solrero.db.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

/**
 * A popup menu that shows at most maximumVisibleRows items and scrolls to the others with a scroll
 * bar and the mouse wheel.
 */
public class JScrollPopupMenu extends JPopupMenu
{
    protected int maximumVisibleRows = 15;
    private final JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);

    public JScrollPopupMenu()
    {
        setLayout(new ScrollLayout());
        // super.add puts the bar among the children, and the layout tells it apart from the items
        // by identity.
        super.add(scrollBar);
        scrollBar.addAdjustmentListener(e ->
        {
            doLayout();
            repaint();
        });
        addMouseWheelListener((MouseWheelEvent e) ->
        {
            // The wheel moves by whole item heights, using the unit increment set in
            // layoutContainer, and JScrollBar keeps the value within its range.
            scrollBar.setValue(scrollBar.getValue() + e.getWheelRotation() * scrollBar.getUnitIncrement());
            e.consume();
        });
    }

    public void removeAll()
    {
        super.removeAll();
        // The bar is added again so that it stays a child after the items are cleared.
        super.add(scrollBar);
    }

    private class ScrollLayout implements LayoutManager
    {
        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        public Dimension preferredLayoutSize(Container parent)
        {
            int width = 0;
            int height = 0;
            int rows = 0;
            for (Component c : parent.getComponents())
            {
                if (c != scrollBar && c.isVisible())
                {
                    Dimension d = c.getPreferredSize();
                    width = Math.max(width, d.width);
                    // Only the first maximumVisibleRows items count toward the height. For
                    // example, 20 items of 20 px with the default of 15 give 300 px, and the bar's
                    // width is added to the width.
                    if (rows++ < maximumVisibleRows)
                    {
                        height += d.height;
                    }
                }
            }
            if (rows > maximumVisibleRows)
            {
                width += scrollBar.getPreferredSize().width;
            }
            Insets in = parent.getInsets();
            return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            return preferredLayoutSize(parent);
        }

        public void layoutContainer(Container parent)
        {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right;
            int height = parent.getHeight() - in.top - in.bottom;
            int total = 0;
            int unit = 1;
            for (Component c : parent.getComponents())
            {
                if (c != scrollBar && c.isVisible())
                {
                    // unit ends up as the height of the last visible item and becomes the step of
                    // one wheel notch.
                    unit = c.getPreferredSize().height;
                    total += unit;
                }
            }
            boolean scroll = total > height;
            scrollBar.setVisible(scroll);
            int y = in.top;
            if (scroll)
            {
                int sw = scrollBar.getPreferredSize().width;
                width -= sw;
                scrollBar.setBounds(in.left + width, in.top, sw, height);
                // The value is capped at total - height, so shrinking the content leaves no gap.
                // For example, 400 px of items in 300 px give a range of 0..400 with extent 300,
                // so the value runs from 0 to 100.
                scrollBar.setValues(Math.min(scrollBar.getValue(), total - height), height, 0, total);
                scrollBar.setUnitIncrement(unit);
                scrollBar.setBlockIncrement(height);
                y -= scrollBar.getValue();
            }
            for (Component c : parent.getComponents())
            {
                if (c != scrollBar && c.isVisible())
                {
                    int h = c.getPreferredSize().height;
                    c.setBounds(in.left, y, width, h);
                    y += h;
                }
            }
        }
    }
}
