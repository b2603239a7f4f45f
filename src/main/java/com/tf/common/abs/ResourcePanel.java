package com.tf.common.abs;

import com.tf.common.control.laf.TFTheme;
import com.tf.write.editor.ui.control.DocumentSession;
import com.tf.write.editor.ui.control.FormatPanel;
import com.tf.write.editor.ui.control.ToolbarPanel;
import com.tf.write.model.Style;

import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * A template-laid-out panel used as a clickable item (a style in the style toolbar); it counts as
 * disabled while it is not enabled.
 */
public class ResourcePanel extends AbstractPanel implements DocumentSession
{
	/** The border of an item under the pointer. */
	public static final LineBorder hoverBorder = new LineBorder(TFTheme.getSelectionColor().brighter(), 2);

	public ResourcePanel()
	{
	}

	/**
	 * Whether the panel ignores the mouse: true while it is disabled.
	 */
	public boolean isDisabled()
	{
		return !isEnabled();
	}

	/** The style the item shows (none here). */
	public Style getStyle()
	{
		return null;
	}

	public boolean isSelected()
	{
		return false;
	}

	public boolean isActive()
	{
		return isSelected();
	}

	/** The styles panel that made {@code item}. */
	public static FormatPanel getController(ToolbarPanel item)
	{
		return (FormatPanel) field(item, "host");
	}

	/** How {@code item} shows its style: one of the {@code ToolbarPanel.MODE_} values. */
	public static int getMode(ToolbarPanel item)
	{
		// The reflective read boxes the field value, so the cast needs the field to be an int or
		// Integer.
		return ((Integer) field(item, "mode")).intValue();
	}

	/** The framed part of {@code item}, whose border marks it. */
	public static JComponent getFrame(ToolbarPanel item)
	{
		// These ids must match the ones in ToolbarPanel's template; an id that is not there gives
		// null.
		return (JComponent) item.findComponent("IDC_BG1");
	}

	/** The arrow part shown while the pointer is over {@code item}. */
	public static JComponent getHoverView(ToolbarPanel item)
	{
		return (JComponent) item.findComponent("IDC_PAN_ARROW");
	}

	/** The icon part shown otherwise. */
	public static JComponent getNormalView(ToolbarPanel item)
	{
		return (JComponent) item.findComponent("IDC_LBL_ACTION");
	}

	/** A field {@code ToolbarPanel} keeps to itself. */
	private static Object field(ToolbarPanel item, String name)
	{
		try {
			// The field is looked up by name at run time, so renaming host or mode in ToolbarPanel
			// fails only when called, as an IllegalStateException.
			Field f = ToolbarPanel.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(item);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
