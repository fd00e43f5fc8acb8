/*
 * Draws a bevel border one pixel wide by giving insets of 1 on every side and painting single
 * lines. The top and left edges are drawn in one outer colour and the bottom and right edges in
 * the other. Lowered and raised borders swap the two colours; the inner colours are not used.
 */
package cz.solrero.ui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A bevel border one pixel wide.
 */
public class ThinBevelBorder extends BevelBorder {
	public ThinBevelBorder(int bevelType) {
		super(bevelType);
	}

	public static Border newLowered() {
		return new ThinBevelBorder(LOWERED);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		// Fills in and returns the caller's Insets object rather than allocating a new one.
		insets.set(1, 1, 1, 1);
		return insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		boolean lowered = bevelType == LOWERED;
		// For a lowered border, shadow on top and left with highlight on bottom and right makes
		// the area look sunk in.
		g.setColor(lowered ? getShadowOuterColor(c) : getHighlightOuterColor(c));
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(lowered ? getHighlightOuterColor(c) : getShadowOuterColor(c));
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}
}
