/*
 * Positions an editor's text area, rulers, tab button, divider box, scroll bars and extra
 * scroll-bar buttons inside one container. Components register under fixed constraint strings
 * through addLayoutComponent. Each named part goes into its own slot, while buttons collect into
 * two ordered lists. On each pass, the scroll bars are placed first along the bottom and right
 * edges, shrinking the usable rectangle. The rulers then go along the top and left, and the text
 * area takes what is left. Any component that is null or not visible gets no space.
 */
package com.tf.write.editor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

public class EditorLayout implements LayoutManager {
	
// static fields
	public static final String 	textAreaName = "TextArea";
	/**
	 * addLayoutComponent matches these strings exactly, so a component added under any other
	 * string is stored nowhere and never positioned.
	 */
	public static final String	dividerBoxName = "DividerBox";
	public static final String	horizontalRulerName = "HorizontalRuler";
	public static final String verticalRulerName = "VerticalRuler";
	public static final String	tabButtonName = "TabButton";
	public static final String	horizontalScrollName = "HorizontalScroll";
	public static final String verticalScrollName = "VerticalScroll";
	public static final String	horizontalButtonsName = "HorizontalButtons";
	public static final String verticalButtonsName = "VerticalButtons";

// member fields
	private Component textArea;
	private Component dividerBox;
	private Component horizontalRuler;
	private Component verticalRuler;
	private Component tabButton;
	private Component horizontalScroll;
	private Component verticalScroll;
	/**
	 * Buttons appear beside their scroll bar in the order they were added, so insertion order sets
	 * their position.
	 */
	private Vector	horizontalButtons = new Vector();
	private Vector verticalButtons = new Vector();

// LayoutManager implementation
	public Component getComponent(String name){
		// Button names are matched here by prefix and then resolved by the component's own
		// getName(), so a button is found only if its name equals the full string passed in.
		if (name.equals(textAreaName))
			return textArea;

		else if (name.equals(dividerBoxName))
			return dividerBox;

		else if (name.equals(horizontalRulerName))
			return horizontalRuler;

		else if (name.equals(verticalRulerName))
			return verticalRuler;

		else if (name.equals(tabButtonName))
			return tabButton;

		else if (name.equals(horizontalScrollName))
			return horizontalScroll;

		else if (name.equals(verticalScrollName))
			return verticalScroll;

		else if (name.startsWith(horizontalButtonsName))
			return findNamedComponent(name, horizontalButtons);

		else if (name.startsWith(verticalButtonsName))
			return findNamedComponent(name, verticalButtons);

		else
			return null;
	}

	/**
	 * A second component added under a single-slot name replaces the stored reference; the earlier
	 * component stays in the container but is no longer positioned.
	 */
	public void addLayoutComponent(String name, Component component){
		if (name.equals(textAreaName))
			textArea = component;

		else if (name.equals(dividerBoxName))
			dividerBox = component;

		else if (name.equals(horizontalRulerName))
			horizontalRuler = component;

		else if (name.equals(verticalRulerName))
			verticalRuler = component;

		else if (name.equals(tabButtonName))
			tabButton = component;

		else if (name.equals(horizontalScrollName))
			horizontalScroll = component;

		else if (name.equals(verticalScrollName))
			verticalScroll = component;

		else if (name.equals(horizontalButtonsName))
			horizontalButtons.addElement(component);

		else if (name.equals(verticalButtonsName))
			verticalButtons.addElement(component);
	}

	/**
	 * Matching is by identity, trying the single slots first and scanning the button lists only
	 * when none of them holds the component.
	 */
	public void removeLayoutComponent(Component component){
		if (component == textArea)
			textArea = null;

		else if (component == dividerBox)
			dividerBox = null;

		else if (component == horizontalRuler)
			horizontalRuler = null;

		else if (component == verticalRuler)
			verticalRuler = null;

		else if (component == tabButton)
			tabButton = null;

		else if (component == horizontalScroll)
			horizontalScroll = null;

		else if (component == verticalScroll)
			verticalScroll = null;

		else {
			for (int i = 0; i < horizontalButtons.size(); i++){
				if (component == (Component)horizontalButtons.get(i))
					horizontalButtons.remove(i);
			}

			for (int i = 0; i < verticalButtons.size(); i++){
				if (component == (Component)verticalButtons.get(i))
					verticalButtons.remove(i);
			}
		}
	}

	/**
	 * Both preferred and minimum size are a fixed 10x10, whatever sizes the children want.
	 */
	public Dimension preferredLayoutSize(Container container){
		return new Dimension(10, 10);
	}

	public Dimension minimumLayoutSize(Container container){
		return new Dimension(10, 10);
	}

	public void layoutContainer(Container container){
		layoutComponents(container);
	}

// helpers
	private void layoutComponents(Container container){

		// Holding the AWT tree lock keeps the component hierarchy from changing while bounds are
		// assigned.
		synchronized (container.getTreeLock()){
			Insets insets = container.getInsets();
			int top = insets.top;
			// bottom and right are absolute edges of the free area; each strip placed later
			// subtracts its thickness from them, which is how the text area ends up with the
			// leftover rectangle.
			int bottom = container.getHeight() - insets.bottom;
			int left = insets.left;
			int right = container.getWidth() - insets.right;
			int x = 0;
			int y = 0;

			// Strip thicknesses come from the scroll bars' preferred sizes; a missing or hidden
			// bar contributes 0.
			int horizontalHeight = isPresent(horizontalScroll) ?
					horizontalScroll.getPreferredSize().height : 0;

			int verticalWidth = isPresent(verticalScroll) ?
					verticalScroll.getPreferredSize().width : 0;

			Component component = null;
			Dimension dimension = null;

		// layout the horizontal buttons and the horizontal scroll bar
			if (isPresent(horizontalScroll)){
				// Example with a 500x400 container and zero insets: scroll height 16 makes bottom
				// 384, one visible 40-wide button gets (0,384,40,16), and the bar gets
				// (40,384,444,16) when a 16-wide vertical bar exists.
				bottom -= horizontalHeight;
				y = bottom;
				x = left;

				for (int i = 0; i < horizontalButtons.size(); i++){
					component = (Component)horizontalButtons.get(i);

					if (component.isVisible()){
						dimension = component.getPreferredSize();
						// Buttons keep their preferred width but take the scroll bar's height;
						// invisible ones are skipped and leave no gap.
						component.setBounds(x, y, dimension.width, horizontalHeight);
						x += dimension.width;
					}
				}

				// Subtracting verticalWidth leaves the bottom-right corner square free when both
				// scroll bars are present.
				horizontalScroll.setBounds(x, y,
						right - x - verticalWidth, horizontalHeight);

			}

		// layout the vertical buttons and the vertical scroll bar
			if (isPresent(verticalScroll)){
				right -= verticalWidth;
				// y starts at bottom, which is already raised above the horizontal strip, so
				// vertical buttons stack upward from just above that corner.
				y = bottom;
				x = right;

				for (int i = 0; i < verticalButtons.size(); i++){
					component = (Component)verticalButtons.get(i);

					if (component.isVisible()){
						dimension = component.getPreferredSize();
						// Each button goes directly above the previous one, and y ends at the top
						// of the highest button, which bounds the scroll bar.
						component.setBounds(x, y - dimension.height,
								verticalWidth, dimension.height);

						y -= dimension.height;
					}
				}

				int dividerHeight = 0;

				if (isPresent(dividerBox)){
					dividerHeight = dividerBox.getPreferredSize().height;
					dividerBox.setBounds(x, top, verticalWidth, dividerHeight);
				}

				// Continuing the example: right becomes 484; a 20-high button leaves y at 364, and
				// a 10-high divider gives the scroll bar (484,10,16,354).
				verticalScroll.setBounds(x, top + dividerHeight,
						verticalWidth, y - top - dividerHeight);
			}

			// Rulers are sized after the scroll bars so they use the already reduced right and
			// bottom edges.
			int rulerHeight = isPresent(horizontalRuler) ?
					horizontalRuler.getPreferredSize().height : 0;

			int rulerWidth = isPresent(verticalRuler) ?
					verticalRuler.getPreferredSize().width : 0;

		// layout the horizontal ruler
			if (isPresent(horizontalRuler)){
				int tabWidth = 0;

				if (isPresent(tabButton)){
					dimension = tabButton.getPreferredSize();

					// With a vertical ruler present, the tab button takes the ruler's width so it
					// fills the top-left corner exactly; otherwise it uses its own preferred
					// width.
					tabWidth = rulerWidth != 0 ?
							rulerWidth : dimension.width;

					tabButton.setBounds(left, top, tabWidth, rulerHeight);
				}

				// The horizontal ruler spans from just after the tab button to the reduced right
				// edge.
				horizontalRuler.setBounds(left + tabWidth, top,
						right - left - tabWidth, rulerHeight);
			}

		// layout the vertical ruler
			if (isPresent(verticalRuler))
				verticalRuler.setBounds(left, top + rulerHeight,
					rulerWidth, bottom - top - rulerHeight);

			// The text area starts below and right of the rulers; in the example, 20-pixel rulers
			// give it (20,20,464,364).
			x = left + rulerWidth;
			y = top + rulerHeight;

		// layout the text area
			if (isPresent(textArea))
				textArea.setBounds(x, y, right - x, bottom - y);
		}
	}

	private Component findNamedComponent(String name, Vector vector){
		Component component = null;

		for (int i = 0; i < vector.size(); i++){
			component = (Component)vector.get(i);

			// The first button with a matching name is returned, so later buttons sharing that
			// name are never found.
			if (component.getName().equals(name))
				return component;
		}

		return null;
	}

	private boolean isPresent(Component component){
		// Hidden components count as absent, so setVisible(false) on a ruler or scroll bar hands
		// its space to the text area on the next layout.
		return (component != null && component.isVisible()) ?
				true : false;
	}

}
