package com.tf.common.abs;

import com.tf.common.util.DialogResource;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A panel laid out from a template (see {@link TemplateLoader}) whose controls are looked up by
 * their ids.
 */
public class AbstractPanel extends JPanel
{
	/** The controls of the loaded template by id, in template order. */
	protected final Map<String, Component> controls = new LinkedHashMap<String, Component>();

	/** The loaded template, or null before loading. */
	protected TemplateLoader.Template template;

	public AbstractPanel()
	{
		// Null layout because the template gives every control absolute bounds, which a layout
		// manager would override.
		super(null);
	}

	/**
	 * Replaces the panel's content with the controls of the template at the given classpath path,
	 * labels resolved through <code>res</code>.
	 */
	public void loadLayout(String path, DialogResource res)
	{
		// Clearing both first makes a second load replace the old controls instead of stacking on
		// top of them and leaving stale ids in the map.
		removeAll();
		controls.clear();
		template = TemplateLoader.load(path, this, res, controls);
		// The children changed after the panel may already be showing, so layout and painting have
		// to be redone.
		revalidate();
		repaint();
	}

	/** Same as {@link #loadLayout(String, DialogResource)}. */
	public void loadTemplate(String path, DialogResource res)
	{
		loadLayout(path, res);
	}

	/** Same as {@link #loadLayout(String, DialogResource)}. */
	public void initControls(String path, DialogResource res)
	{
		loadLayout(path, res);
	}

	/**
	 * Returns the control with the given id, or null.
	 */
	public Object findComponent(String id)
	{
		return controls.get(id);
	}

	/** Same as {@link #findComponent(String)}. */
	public Object getControl(String id)
	{
		return findComponent(id);
	}

	/** Same as {@link #findComponent(String)}. */
	public Object getComponent(String id)
	{
		return findComponent(id);
	}

	/**
	 * Returns the id of the control an event source belongs to, or an empty string.
	 */
	public String getControlName(Object source)
	{
		// Only exact registered controls or their descendants match; any other source gives an
		// empty string, never null.
		return TemplateLoader.getControlName(source, controls);
	}

	/** Same as {@link #getControlName(Object)}. */
	public String getComponentName(Object source)
	{
		return getControlName(source);
	}

	/** Same as {@link #getControlName(Object)}. */
	public String findComponentName(Object source)
	{
		return getControlName(source);
	}

	/** Same as {@link #getControlName(Object)}. */
	public String getControlKey(Object source)
	{
		return getControlName(source);
	}

	/**
	 * Returns the controls that have an id, in template order.
	 */
	public Vector<Component> getControlList()
	{
		// A copy, so changes to the returned vector do not touch the id map.
		return new Vector<Component>(controls.values());
	}

	/**
	 * The locales that sample formats are shown in; the default locale unless a subclass knows
	 * better.
	 */
	public Locale[] getFormatLocale()
	{
		return new Locale[] { Locale.getDefault() };
	}

	/**
	 * The script type (0 default, 1 far-east, 2 complex) that sample formats are shown for.
	 */
	public int getFormatLanguage()
	{
		return 0;
	}
}
