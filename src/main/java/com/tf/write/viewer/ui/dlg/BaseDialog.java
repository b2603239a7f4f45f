package com.tf.write.viewer.ui.dlg;

import com.tf.common.abs.TemplateLoader;
import com.tf.common.control.CheckControl;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ModelEvent;
import com.tf.common.event.SpinListener;
import com.tf.common.util.DialogResource;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.StringResources;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

/**
 * The base of the editor's dialogs: a dialog laid out from a template (see
 * {@link TemplateLoader}) whose controls are looked up by their <code>IDC_*</code> ids.
 * <p>
 * The dialog listens to its own controls: buttons and combo boxes report to
 * {@link #actionPerformed(ActionEvent)}, check boxes, radio buttons and combo-box choices to
 * {@link #itemStateChanged(ItemEvent)}, spin controls to {@link #onSpinChanged(ModelEvent)},
 * text fields to the key methods. The template's OK button
 * confirms ({@link #onConfirm()}, then close), its cancel button, Escape and the close box close.
 * Subclasses apply their values in {@link #apply()} (or {@link #onConfirm()}).
 */
public class BaseDialog extends JDialog implements ActionListener, ItemListener, KeyListener,
		WindowFocusListener, SpinListener
{
	/** Id of the usual OK button. */
	public static final String IDC_OK = "IDC_OK";

	/** Id of the usual cancel button. */
	public static final String IDC_CANCEL = "IDC_CANCEL";

	/** The controls of the template by id, in template order. */
	protected final Map<String, Component> controls = new LinkedHashMap<String, Component>();

	/** The loaded template. */
	protected final TemplateLoader.Template template;

	/** The labels the template was resolved with. */
	protected final DialogResource resources;

	/** Set by subclasses once their controls hold their first values. */
	protected boolean loaded;

	/** Set by subclasses while their controls may react to changes. */
	protected boolean ready;

	private final EditorWindow editorWindow;

	/**
	 * A dialog of the given editor window.
	 *
	 * @param owner the window the dialog belongs to (may be null)
	 * @param modal whether the dialog blocks its owner
	 * @param uiPath classpath path of the template
	 * @param resources a {@link DialogResource}, a {@link ResourceBundle} or null
	 */
	public BaseDialog(EditorWindow owner, boolean modal, String uiPath, Object resources)
	{
		// APPLICATION_MODAL blocks every window of the application while the dialog shows, not
		// just the owner.
		super(owner == null ? null : owner.getWindow(), modal ? ModalityType.APPLICATION_MODAL
				: ModalityType.MODELESS);
		this.editorWindow = owner;
		// The resources are resolved before build(), which reads them for the title and the
		// template's labels.
		this.resources = toResource(resources);
		this.template = build(uiPath);
	}

	/**
	 * A dialog opened from another dialog; it serves the same editor window when the owner is a
	 * {@link BaseDialog}.
	 */
	public BaseDialog(Dialog owner, boolean modal, String uiPath, Object resources)
	{
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		// Only a BaseDialog owner passes its editor window on; for any other owner the edit
		// context and the document are null.
		this.editorWindow = owner instanceof BaseDialog ? ((BaseDialog) owner).editorWindow : null;
		this.resources = toResource(resources);
		this.template = build(uiPath);
	}

	private static DialogResource toResource(Object res)
	{
		if (res instanceof DialogResource) {
			return (DialogResource) res;
		}
		if (res instanceof ResourceBundle) {
			return new DialogResource((ResourceBundle) res);
		}
		// Any other value, null included, falls back to the shared dialog resources.
		return StringResources.getDialogResource();
	}

	private TemplateLoader.Template build(String uiPath)
	{
		JPanel content = new JPanel();
		// The content pane is set first so the loader lays the controls out inside it.
		setContentPane(content);
		TemplateLoader.Template t = TemplateLoader.load(uiPath, content, resources, controls);
		// An empty title key is not looked up.
		setTitle(t.title.isEmpty() ? "" : resources.getString(t.title));
		setResizable(false);
		// The close box does nothing by itself, so closing always goes through windowClosing(),
		// which subclasses may override.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
				BaseDialog.this.windowClosing(e);
			}
		});
		// Listeners are added only after loading, when the map holds every control of the
		// template.
		for (Component c : controls.values()) {
			listenTo(c);
		}
		Component ok = t.okId == null ? null : controls.get(t.okId);
		if (ok instanceof JButton) {
			// Enter presses the template's OK button.
			getRootPane().setDefaultButton((JButton) ok);
		}
		// WHEN_IN_FOCUSED_WINDOW makes Escape work wherever the focus is inside the dialog.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getRootPane().getActionMap().put("cancel", new AbstractAction() {
			public void actionPerformed(ActionEvent e)
			{
				cancelByKey();
			}
		});
		// Packs after loading, so the size fits the template's layout.
		pack();
		return t;
	}

	/** Makes the dialog listen to one of its controls. */
	private void listenTo(Component c)
	{
		if (c instanceof JToggleButton) {
			((JToggleButton) c).addItemListener(this);
			// A picture toggle button (not a check box or radio button) is clicked like a button.
			if (!(c instanceof JCheckBox || c instanceof JRadioButton)) {
				((JToggleButton) c).addActionListener(this);
			}
		} else if (c instanceof AbstractButton) {
			((AbstractButton) c).addActionListener(this);
		} else if (c instanceof JComboBox) {
			JComboBox<?> box = (JComboBox<?>) c;
			box.addActionListener(this);
			// Choices reach itemStateChanged too, unless the dialog listens to the box itself.
			box.addItemListener(e -> {
				// A subclass that registers the dialog itself as the box's item listener already
				// gets each choice, so this listener does not forward it a second time.
				if (!java.util.Arrays.asList(box.getItemListeners()).contains(this)) itemStateChanged(e);
			});
		} else if (c instanceof JTextField) {
			((JTextField) c).addKeyListener(this);
		} else if (c instanceof TFSpinControl) {
			((TFSpinControl) c).addSpinListener(this);
		}
	}

	/** Escape: presses the template's cancel button, or closes the dialog. */
	private void cancelByKey()
	{
		// With no cancel button, or a disabled one, Escape still closes the dialog.
		Component cancel = template == null || template.cancelId == null ? null
				: controls.get(template.cancelId);
		if (cancel instanceof AbstractButton && cancel.isEnabled()) {
			((AbstractButton) cancel).doClick(0);
		} else {
			closeDialog();
		}
	}

	// ------------------------------------------------------------------ hooks

	/**
	 * What the OK button does: {@link #apply()}, then closes the dialog. A dialog that checks its
	 * values closes itself when done and returns, still open, after a mistake.
	 */
	public void onConfirm()
	{
		// Values are applied before the dialog closes; a dialog that checks them overrides this
		// method and stays open after a mistake.
		apply();
		closeDialog();
	}

	/** Applies the dialog's values; nothing by default. */
	public void apply()
	{
	}

	/**
	 * OK ({@link #IDC_OK} or the template's OK button) confirms, cancel
	 * ({@link #IDC_CANCEL} or the template's cancel button) closes.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// An unknown source gives an empty id, never null, and a null okId or cancelId matches
		// nothing.
		String id = getControlName(e.getSource());
		if (id.equals(IDC_OK) || id.equals(template.okId)) {
			onConfirm();
		} else if (id.equals(IDC_CANCEL) || id.equals(template.cancelId)) {
			closeDialog();
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
	}

	/** An item of one of the dialog's selection groups was chosen; nothing by default. */
	public void applySelection(Object item)
	{
	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void windowGainedFocus(WindowEvent e)
	{
	}

	public void windowLostFocus(WindowEvent e)
	{
	}

	/** The close box: closes the dialog. */
	public void windowClosing(WindowEvent e)
	{
		closeDialog();
	}

	private boolean reacting;

	/** A spin control the dialog listens to changed its value; see {@link #onValueChanged}. */
	public void onSpinChanged(ModelEvent e)
	{
		// Values set while the dialog is filled, or while it reacts to a change, are not changes.
		if (isVisible() && !reacting) {
			// The flag ignores the change events that onValueChanged causes when it sets other
			// spin controls itself, so a reaction does not trigger itself again.
			reacting = true;
			try {
				onValueChanged(e);
			} finally {
				reacting = false;
			}
		}
	}

	/** Reacts to a changed spin value; by default {@link #handleEvent(ModelEvent)}. */
	public void onValueChanged(ModelEvent e)
	{
		// The chain runs onValueChanged, handleEvent, onSpinnerChanged; an override that does not
		// call super stops the later ones.
		handleEvent(e);
	}

	/** Same as {@link #onValueChanged(ModelEvent)}, for dialogs that handle spin changes under this name; by default {@link #onSpinnerChanged(ModelEvent)}. */
	public void handleEvent(ModelEvent e)
	{
		onSpinnerChanged(e);
	}

	/** Same as {@link #onValueChanged(ModelEvent)}, for dialogs that handle spin changes under this name; nothing by default. */
	public void onSpinnerChanged(ModelEvent e)
	{
	}

	// ------------------------------------------------------------------ closing, showing

	/** The text of the window's view, as the dialog works on it. */
	public TextPane getTextPane()
	{
		// A new TextPane each call, over an edit context that is null when the dialog has no
		// editor window.
		return new TextPane(getEditContext());
	}

	/** Hides and disposes the dialog. */
	public void closeDialog()
	{
		// Calls hideAndDispose directly, so a subclass's closeDialog may end in close() without
		// looping.
		hideAndDispose();
	}

	/**
	 * Same as {@link #closeDialog()}; does not call it, so a subclass's own closeDialog may
	 * close through these.
	 */
	public void close()
	{
		hideAndDispose();
	}

	/** Same as {@link #close()}. */
	public void dismiss()
	{
		hideAndDispose();
	}

	/** Same as {@link #close()}. */
	public void disposeDialog()
	{
		hideAndDispose();
	}

	private void hideAndDispose()
	{
		// Hidden first, then its resources released.
		setVisible(false);
		dispose();
	}

	/** Shows the dialog centred on its owner (setVisible(true) comes here too). */
	@Override
	@Deprecated
	public void show()
	{
		// Centres only when the dialog comes up from hidden; showing one already on screen leaves
		// it where it is.
		if (!isVisible()) {
			setLocationRelativeTo(getOwner());
		}
		super.show();
	}

	// ------------------------------------------------------------------ editor

	/** The editor window the dialog serves, or null. */
	public EditorWindow getEditorWindow()
	{
		return editorWindow;
	}

	/** Same as {@link #getEditorWindow()}. */
	public EditorWindow getOwnerWindow()
	{
		return getEditorWindow();
	}

	/** Same as {@link #getEditorWindow()}. */
	public EditorWindow getAppWindow()
	{
		return getEditorWindow();
	}

	/** Same as {@link #getEditorWindow()}. */
	public EditorWindow getEditorView()
	{
		return getEditorWindow();
	}

	/** The edit context of the editor window's current document, or null. */
	public EditContext getEditContext()
	{
		// Asked each time, so the context follows the window's current document.
		return editorWindow == null ? null : editorWindow.getEditContext();
	}

	/** Same as {@link #getEditContext()}. */
	public EditContext getContext()
	{
		return getEditContext();
	}

	/** Same as {@link #getEditContext()}. */
	public EditContext getEditor()
	{
		return getEditContext();
	}

	/** The document being edited, or null. */
	public XMLDocument getDocument()
	{
		EditContext ec = getEditContext();
		return ec == null ? null : ec.getDocument();
	}

	// ------------------------------------------------------------------ controls

	/** The control with the given id, or null. */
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

	/** The command a button sends: its action command, which is its id for template buttons. */
	public String getCommand(AbstractButton button)
	{
		return button.getActionCommand();
	}

	/** The id of the control an event source belongs to, or an empty string. */
	public String getControlName(Object source)
	{
		return TemplateLoader.getControlName(source, controls);
	}

	/** Same as {@link #getControlName(Object)}. */
	public String getComponentName(Object source)
	{
		return getControlName(source);
	}

	/** Same as {@link #getControlName(Object)}. */
	public String getControlId(Object source)
	{
		return getControlName(source);
	}

	/** Same as {@link #getControlName(Object)}. */
	public String getSourceName(Object source)
	{
		return getControlName(source);
	}

	private Component require(String id)
	{
		Component c = controls.get(id);
		if (c == null) {
			// Every id-based accessor fails here, naming the id, rather than later on a null.
			throw new IllegalArgumentException("No control " + id);
		}
		return c;
	}

	/** Whether the check box, radio or toggle button with the given id is selected. */
	public boolean isChecked(String id)
	{
		Component c = require(id);
		// Controls that are not buttons are cast to CheckControl; any other kind fails the cast.
		return c instanceof AbstractButton ? ((AbstractButton) c).isSelected()
				: ((CheckControl) c).isSelected();
	}

	/** Same as {@link #isChecked(String)}. */
	public boolean isControlSelected(String id)
	{
		return isChecked(id);
	}

	/** Selects or clears the check box, radio or toggle button with the given id. */
	public void setChecked(String id, boolean checked)
	{
		Component c = require(id);
		if (c instanceof AbstractButton) {
			((AbstractButton) c).setSelected(checked);
		} else {
			((CheckControl) c).setSelected(checked);
		}
	}

	/** Same as {@link #setChecked(String, boolean)}. */
	public void setCheckState(String id, boolean checked)
	{
		setChecked(id, checked);
	}

	/** Same as {@link #setChecked(String, boolean)}. */
	public void setControlSelected(String id, boolean checked)
	{
		setChecked(id, checked);
	}

	/** Selects a check box for state 1, clears it for any other state. */
	public void setCheckState(AbstractButton box, int state)
	{
		// Only state 1 selects; 0, 2 and every other value clear the box.
		box.setSelected(state == 1);
	}

	/**
	 * The text of a control: a text component's text, a combo box's shown text, a spin control's
	 * value text, a button's or label's caption.
	 */
	public String getControlText(String id)
	{
		Component c = require(id);
		if (c instanceof JTextComponent) {
			return ((JTextComponent) c).getText();
		}
		if (c instanceof JComboBox) {
			JComboBox<?> box = (JComboBox<?>) c;
			// In an editable box the editor holds what was typed, which may not be a selected
			// entry yet.
			Object item = box.isEditable() ? box.getEditor().getItem() : box.getSelectedItem();
			return item == null ? "" : item.toString();
		}
		if (c instanceof TFSpinControl) {
			return ((TFSpinControl) c).getCurrentValue();
		}
		if (c instanceof AbstractButton) {
			return ((AbstractButton) c).getText();
		}
		// Any other kind of control gives an empty string.
		return c instanceof JLabel ? ((JLabel) c).getText() : "";
	}

	/** What a control holds, as {@link #getControlText(String)} gives it; null when it is empty. */
	public Object getControlValue(String id)
	{
		String text = getControlText(id);
		// Empty text and no text both give null.
		return text == null || text.isEmpty() ? null : text;
	}

	/** Same as {@link #getControlText(String)}. */
	public String getTextValue(String id)
	{
		return getControlText(id);
	}

	/** Same as {@link #getControlText(String)}. */
	public String getComponentText(String id)
	{
		return getControlText(id);
	}

	/** Sets the text of a text component, editable combo box, button or label. */
	public void setControlText(String id, String text)
	{
		Component c = require(id);
		if (c instanceof JTextComponent) {
			((JTextComponent) c).setText(text);
		} else if (c instanceof JComboBox) {
			JComboBox<?> box = (JComboBox<?>) c;
			if (box.isEditable()) {
				// The editor is set as well so the typed text shows even when it is not one of the
				// entries.
				box.getEditor().setItem(text);
			}
			// A non-editable box keeps its selection when the text is not one of its entries.
			box.setSelectedItem(text);
		} else if (c instanceof TFSpinControl) {
			((TFSpinControl) c).textField.setText(text);
		} else if (c instanceof AbstractButton) {
			((AbstractButton) c).setText(text);
		} else if (c instanceof JLabel) {
			((JLabel) c).setText(text);
		}
	}

	/** Sets a control's text to the string form of a value (empty for null). */
	public void setControlText(String id, Object value)
	{
		// Null becomes an empty string rather than the text "null".
		setControlText(id, value == null ? "" : value.toString());
	}

	/** Same as {@link #setControlText(String, String)}. */
	public void setComponentText(String id, String text)
	{
		setControlText(id, text);
	}

	/** Sets the text of a text field. */
	public void setFieldText(JTextField field, String text)
	{
		field.setText(text);
	}

	/** Enables or disables the control with the given id. */
	public void setControlEnabled(String id, boolean enabled)
	{
		require(id).setEnabled(enabled);
	}

	/** Same as {@link #setControlEnabled(String, boolean)}. */
	public void setFieldEnabled(String id, boolean enabled)
	{
		setControlEnabled(id, enabled);
	}

	/** Same as {@link #setControlEnabled(String, boolean)}. */
	public void setComponentEnabled(String id, boolean enabled)
	{
		setControlEnabled(id, enabled);
	}

	/** Enables or disables a control. */
	public void setFieldEnabled(Component c, boolean enabled)
	{
		c.setEnabled(enabled);
	}

	/** Same as {@link #setFieldEnabled(Component, boolean)}. */
	public void setComponentEnabled(Component c, boolean enabled)
	{
		setFieldEnabled(c, enabled);
	}

	/** The selected index of the combo box with the given id. */
	public int getSelectedIndex(String id)
	{
		return ((JComboBox<?>) require(id)).getSelectedIndex();
	}

	/** Same as {@link #getSelectedIndex(String)}. */
	public int getComboIndex(String id)
	{
		return getSelectedIndex(id);
	}

	/** Selects an entry of the combo box with the given id. */
	public void setSelectedIndex(String id, int index)
	{
		((JComboBox<?>) require(id)).setSelectedIndex(index);
	}

	/**
	 * Replaces the entries of a combo box with the strings of a resource list (entries separated
	 * by <code>|</code>, see {@link StringResources#getStringArray(String)}), selecting the first.
	 */
	public void populateComboBox(String id, String key)
	{
		@SuppressWarnings("unchecked")
		JComboBox<Object> box = (JComboBox<Object>) require(id);
		// Old entries go first so repeated calls do not pile them up.
		box.removeAllItems();
		for (String s : StringResources.getStringArray(key)) {
			box.addItem(s);
		}
		// An empty list leaves no entry selected (index -1).
		if (box.getItemCount() > 0) {
			box.setSelectedIndex(0);
		}
	}

	/** Same as {@link #populateComboBox(String, String)}. */
	public void fillComboBox(String id, String key)
	{
		populateComboBox(id, key);
	}

	/** Same as {@link #populateComboBox(String, String)}. */
	public void initComboBox(String id, String key)
	{
		populateComboBox(id, key);
	}

	/** Same as {@link #populateComboBox(String, String)}. */
	public void loadComboItems(String id, String key)
	{
		populateComboBox(id, key);
	}

	/** Fills a combo box from a resource list and selects the given entry. */
	public void initComboBox(String id, String key, int selected)
	{
		populateComboBox(id, key);
		// Selects after filling, since filling selects entry 0.
		setSelectedIndex(id, selected);
	}

	// ------------------------------------------------------------------ spin controls

	/** The value of the spin control with the given id. */
	public double getSpinValue(String id)
	{
		return getSpinControlValue((TFSpinControl) require(id));
	}

	/** The value of a spin control, after taking in what was typed into it. */
	public double getSpinControlValue(TFSpinControl spin)
	{
		// Taken in first so that text typed but not yet committed counts.
		spin.commitText();
		return spin.getValue();
	}

	/** Sets the value of the spin control with the given id. */
	public void setSpinValue(String id, double value)
	{
		((TFSpinControl) require(id)).setValue(value);
	}

	/** Sets the bounds of the spin control with the given id, in either order. */
	public void setSpinRange(String id, double min, double max)
	{
		TFSpinControl spin = (TFSpinControl) require(id);
		// Bounds given in reverse still work: (100, 0) gives 0 to 100.
		spin.setMinimum(Math.min(min, max));
		spin.setMaximum(Math.max(min, max));
	}

	/** Sets the bounds of a spin control, then its value. */
	public void setSpinValueRange(String id, int value, int min, int max)
	{
		// Bounds come first so the value is set against the new range.
		setSpinRange(id, min, max);
		setSpinValue(id, value);
	}

	/** Same as {@link #setSpinValueRange(String, int, int, int)}. */
	public void initSpinner(String id, int value, int min, int max)
	{
		setSpinValueRange(id, value, min, max);
	}

	/** Same as {@link #setSpinValueRange(String, int, int, int)}. */
	public void setSpinRange(String id, int value, int min, int max)
	{
		setSpinValueRange(id, value, min, max);
	}

	/** Lays out and repaints the control with the given id after a change of its state. */
	public void refreshControl(String id)
	{
		Component c = require(id);
		c.revalidate();
		c.repaint();
	}

	/** Empties the text of a spin control, leaving its value alone. */
	public void clearSpinValue(String id)
	{
		((TFSpinControl) require(id)).textField.setText("");
	}

	// ------------------------------------------------------------------ lengths in spin controls

	/** Sets the value of the spin control with the given id (a length is in twips). */
	public void setValue(String id, double value)
	{
		setSpinValue(id, value);
	}

	/** The value of the spin control with the given id. */
	public double getValue(String id)
	{
		return getSpinValue(id);
	}

	public int getIntValue(String id)
	{
		// Rounds half up: 720.5 gives 721.
		return (int) Math.round(getValue(id));
	}

	/** The length in twips the spin control with the given id holds. */
	public int getTwips(String id)
	{
		return getIntValue(id);
	}

	public void setIntValue(String id, int value)
	{
		setValue(id, value);
	}

	/**
	 * Makes the spin control hold a length in twips (up to 22 inches, in steps of a twentieth of
	 * an inch) and sets it; {@code unit} ({@link com.tf.write.util.MathUtil} constants) is the
	 * unit the length is thought in.
	 */
	public void setUnitValue(String id, double twips, int unit)
	{
		TFSpinControl spin = (TFSpinControl) require(id);
		// 22 inches at 1440 twips an inch is 31680 twips.
		spin.setMaximum(22 * 1440);
		// 72 twips is a twentieth of an inch.
		spin.setStep(72);
		spin.setUnit("tw");
		spin.setValue(twips);
	}

	/** Sets the least value of a spin control. */
	public void setSpinMinimum(String id, double min)
	{
		((TFSpinControl) require(id)).setMinimum(min);
	}

	/** Empties the text of a spin control. */
	public void clearField(String id)
	{
		clearSpinValue(id);
	}

	/** Same as {@link #setControlText(String, String)}. */
	public void setText(String id, String text)
	{
		setControlText(id, text);
	}

	/** Same as {@link #setChecked(String, boolean)}. */
	public void setSelected(String id, boolean selected)
	{
		setChecked(id, selected);
	}

	/** Same as {@link #onValueChanged(ModelEvent)}. */
	public void modelChanged(ModelEvent e)
	{
		// Called directly, so the reacting guard of onSpinChanged does not apply.
		onValueChanged(e);
	}

}
