package com.tf.common.control;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Push button for a {@link ControlGroup}: takes its icon, tooltip and enabled state from the
 * bound action and shows the name only when the action has no icon. A button that owns a popup
 * keeps the popup's texts and highlight colour, and can be held down while the popup is open.
 */
public class ToolBarButton extends JButton {

	private static final long serialVersionUID = 1L;

	private static final Insets MARGIN = new Insets(1, 1, 1, 1);

	private String menuText;

	private String hintText;

	private Color menuColor;

	public ToolBarButton() {
		// The cast picks the String constructor; a bare null would be ambiguous among the
		// constructors.
		this((String) null);
	}

	public ToolBarButton(String text) {
		super(text);
		init();
	}

	public ToolBarButton(Icon icon) {
		super(icon);
		init();
	}

	public ToolBarButton(Action action) {
		super();
		init();
		// Settings come first; the overridden setAction then applies the icon and tooltip rules.
		setAction(action);
	}

	private void init() {
		applyToolBarSettings(this);
	}

	/** The margin, rollover and focus settings of a toolbar button. */
	static void applyToolBarSettings(javax.swing.AbstractButton button) {
		button.setMargin(MARGIN);
		button.setRolloverEnabled(true);
		button.setRequestFocusEnabled(false);
		// Not focusable, so a click leaves focus where it was.
		button.setFocusable(false);
		button.setFocusPainted(false);
	}

	/**
	 * Binds the action; the text is hidden when the action has an icon, and the name becomes the
	 * tooltip when the action has no description.
	 */
	@Override
	public void setAction(Action action) {
		super.setAction(action);
		applyToolBarLook(this, action);
	}

	static void applyToolBarLook(javax.swing.AbstractButton button, Action action) {
		if (action == null)
			return;
		// The name is hidden only when the action has a small icon; otherwise it stays as the
		// text.
		button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
		// An existing description stays the tooltip; the name is used only when there is none.
		if (action.getValue(Action.SHORT_DESCRIPTION) == null && action.getValue(Action.NAME) != null)
			button.setToolTipText(action.getValue(Action.NAME).toString());
	}

	/**
	 * Holds the button down (false), for instance while its popup is open, or releases it (true).
	 */
	public void setActive(boolean active) {
		ButtonModel model = getModel();
		// Armed and pressed together make the button paint as held down.
		model.setArmed(!active);
		model.setPressed(!active);
	}

	/**
	 * Returns the popup this button opens: by default the component popup menu.
	 */
	public JPopupMenu getPopupMenu() {
		// Subclasses may override this to open a different popup.
		return getComponentPopupMenu();
	}

	/** Returns the popup of a button, see {@link #getPopupMenu()}. */
	public static JPopupMenu getPopup(ToolBarButton button) {
		return button.getPopupMenu();
	}

	/** Returns the button itself, as the owner to reactivate when its popup closes. */
	public static ToolBarButton getButton(ToolBarButton button) {
		return button;
	}

	/** Sets the text of the popup's cancel entry. */
	public void setMenuText(String text) {
		this.menuText = text;
	}

	/** Sets the hint text format shown in the popup. */
	public void setHintText(String text) {
		this.hintText = text;
	}

	/** Sets the highlight colour of the popup. */
	public void setMenuColor(Color color) {
		this.menuColor = color;
	}

	public String getMenuText() {
		return menuText;
	}

	public String getHintText() {
		return hintText;
	}

	public Color getMenuColor() {
		return menuColor;
	}

	public void setCancelText(String text) {
		setMenuText(text);
	}

	public void setFormula(String format) {
		setHintText(format);
	}

	public void setFillColor(Color color) {
		setMenuColor(color);
	}
}
