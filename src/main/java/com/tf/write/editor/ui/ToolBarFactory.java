/*
 * Builds the editor's toolbars, each a non-floatable ControlGroup chosen by a numeric id. Every
 * control is tied to an Action fetched by name from the window's LayoutModel. That name also
 * becomes the control's action command, and each control receives the shared mouse listener passed
 * in. UIRestrictions is consulted per name: hidden names add nothing, and disabled names are added
 * but disabled. A separator goes in before a group only when at least one name in that group is
 * visible. A static class cache serves icon loading for the developer-mode debug button.
 */
package com.tf.write.editor.ui;

import com.tf.common.control.TFColorChooser;
import com.tf.common.control.TFPanel;
import com.tf.common.control.ToolBarButton;
import com.tf.common.control.ControlGroup;
import com.tf.common.help.HelpButtonFactory;
import com.tf.common.swing.IconLoader;
import com.tf.common.util.SystemUtil;
import com.tf.write.ActionNames;
import com.tf.write.EditorWindow;
import com.tf.write.LayoutModel;
import com.tf.write.editor.ui.control.DoubleClickButtonModel;
import com.tf.write.editor.ui.control.DrawingOwner;
import com.tf.write.model.view5.debug.DebugViewer;
import com.tf.write.viewer.ui.UIRestrictions;
import com.tf.write.viewer.ui.control.FontNameComboBox;
import com.tf.write.viewer.ui.control.StyleListCellRenderer;
import com.tf.write.viewer.ui.control.WriteComboBox;
import com.tf.write.EditorAction;
import com.tf.write.resource.StringResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ToolBarFactory implements ActionNames, ToolBarItemTypes {

	/**
	 * Ids 0 to 7 select the standard, forms, format, table, preview, drawing, header/footer and
	 * outlining bars; any other id returns null.
	 */
	public static ControlGroup createToolBar(int id, EditorWindow ew, MouseListener ml){
		if (id == 0)
			return createStandardBar(ew, ml);

		else if (id == 1)
			return createFormsBar(ew, ml);

		else if (id == 2)
			return createFormatBar(ew, ml);

		else if (id == 3)
			return createTableBar(ew, ml);

		else if (id == 4)
			return createPreviewBar(ew, ml);

		else if (id == 5)
			return createDrawingBar(ew, ml);

		else if (id == 6)
			return createHeaderFooterBar(ew, ml);

		else if (id == 7)
			return createOutliningBar(ew, ml);

		else
			return null;
	}

	private static ControlGroup createStandardBar(EditorWindow ew, MouseListener ml){
		LayoutModel model = ew.getLayoutModel();
		ControlGroup standardBar = createNamedBar("Standard");

		addButton(standardBar, ml, model,
				"NewWrite", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"Open", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"Save", PUSH_BUTTON);

		// Save-as-PDF is left off the bar on macOS only.
		if (!SystemUtil.isMacOS())
			addButton(standardBar, ml, model,
				"SaveAsPDF", PUSH_BUTTON);

		// Each separator call lists the controls that follow it, so the list has to be kept in
		// step with the add calls below when the bar is edited.
		addSeparatorIfAnyVisible(standardBar, new String[]{"PrintDirect", "PrintPreview"});

		addButton(standardBar, ml, model,
				"PrintDirect", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"PrintPreview", PUSH_BUTTON);

		addSeparatorIfAnyVisible(standardBar, new String[]{"Cut", "Copy", "Paste", "FormatCopy"});

		addButton(standardBar, ml, model,
				"Cut", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"Copy", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"Paste", PUSH_BUTTON);

		// DOUBLE_CLICK_TOGGLE_BUTTON makes addButton create a toggle and then swap in a
		// DoubleClickButtonModel.
		addButton(standardBar, ml, model,
				"FormatCopy", DOUBLE_CLICK_TOGGLE_BUTTON);

		addSeparatorIfAnyVisible(standardBar, new String[]{"Undo", "Redo"});

		addButton(standardBar, ml, model,
				"Undo", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"Redo", PUSH_BUTTON);

		addSeparatorIfAnyVisible(standardBar, new String[]{"Find", "Replace"});

		addButton(standardBar, ml, model,
				"Find", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"Replace", PUSH_BUTTON);

		addSeparatorIfAnyVisible(standardBar, new String[]{"DrawTable", "TableInsRow",
				"TableInsCol", "InsertCell", "DoHyperlink", "BookMark"});

		// DrawTable is a SHAPE_BUTTON, which addButton builds through createSmallIconButton
		// instead of through the bar.
		addButton(standardBar, ml, model,
				"DrawTable", SHAPE_BUTTON);

		addButton(standardBar, ml, model,
				"TableInsRow", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"TableInsCol", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"InsertCell", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"DoHyperlink", PUSH_BUTTON);

		addButton(standardBar, ml, model,
				"BookMark", PUSH_BUTTON);

		// This group includes the zoom combo box, so the separator still appears when both toggle
		// buttons are hidden.
		addSeparatorIfAnyVisible(standardBar, new String[]{"ShowHideAllMark", "FieldShading", "DocumentZoom"});

		addButton(standardBar, ml, model,
				"ShowHideAllMark", TOGGLE_BUTTON);

		addButton(standardBar, ml, model,
				"FieldShading", TOGGLE_BUTTON);

		addSpacer(standardBar);

		// 80 is the box width in pixels; its height is fixed inside addComboBox.
		addComboBox(ew, standardBar, ml, model,
				80, "DocumentZoom", COMBO_BOX);

		addSeparatorIfAnyVisible(standardBar, new String[]{"Help"});

		// The help button is added without consulting UIRestrictions; only the separator before it
		// depends on the "Help" name.
		standardBar.add(HelpButtonFactory.createHelpButton(0, null));

		// debug view button, shown only in developer mode
		if (Boolean.getBoolean("write.developerMode")) {
			// The icon path is resolved against this class, which is loaded on first use and kept
			// in classCache; only the first 16x16 icon returned is used.
			Icon[] icons = IconLoader.loadIcons("com/tf/write/images/debug/persp.gif",
					(classCache == null ? classCache = loadClass("com.tf.write.editor.ui.ToolBarFactory") : classCache), 16, 16);
			ToolBarButton debugButton = new ToolBarButton(icons[0]);
			// Each standard bar built gets its own DebugViewer for the window, reached through the
			// listener when the button is clicked.
			DebugViewer debugView = new DebugViewer(ew);
			debugButton.addActionListener(new DebugViewActionListener(debugView));
			standardBar.add(debugButton);
		}

		return standardBar;
	}

	private static ControlGroup createFormsBar(EditorWindow ew, MouseListener ml){
		LayoutModel model = ew.getLayoutModel();
		ControlGroup formsBar = createNamedBar("Forms");

		return formsBar;
	}

	private static ControlGroup createFormatBar(EditorWindow ew, MouseListener ml){
		LayoutModel model = ew.getLayoutModel();
		ControlGroup formatBar = createNamedBar("Format");

		addButton(formatBar, ml, model,
				"Style", TOGGLE_BUTTON);

		// Widths 120, 131 and 70 fix the style, font-name and font-size boxes; STYLE_COMBO_BOX
		// adds a style renderer and FONT_COMBO_BOX selects FontNameComboBox in addComboBox.
		addComboBox(ew, formatBar, ml, model,
				120, "ParaListSelect", STYLE_COMBO_BOX);

		addSpacer(formatBar);

		addComboBox(ew, formatBar, ml, model,
				131, "FontNameSelect", FONT_COMBO_BOX);

		addSpacer(formatBar);

		addComboBox(ew, formatBar, ml, model,
				70, "FontSizeSelect", COMBO_BOX);

		addSpacer(formatBar);

		addButton(formatBar, ml, model,
				"IncreaseFont", PUSH_BUTTON);

		addButton(formatBar, ml, model,
				"DecreaseFont", PUSH_BUTTON);

		addSeparatorIfAnyVisible(formatBar, new String[]{"CharBold", "CharItalic",
				"CharUnderline", "Superscript", "Subscript"});

		addButton(formatBar, ml, model, "CharBold", TOGGLE_BUTTON);
		addButton(formatBar, ml, model, "CharItalic", TOGGLE_BUTTON);
		addButton(formatBar, ml, model, "CharUnderline", TOGGLE_BUTTON);
		addButton(formatBar, ml, model, "Superscript", TOGGLE_BUTTON);
		addButton(formatBar, ml, model, "Subscript", TOGGLE_BUTTON);

		// Putting the five alignment toggles in one ButtonGroup allows at most one of them to be
		// selected at a time.
		ButtonGroup group = new ButtonGroup();

		addSeparatorIfAnyVisible(formatBar, new String[]{"AlignJustify",
				"AlignLeft", "AlignCenter", "AlignRight", "AlignDistributed"});

		addGroupedButton(formatBar, ml, model,
				group, "AlignJustify", TOGGLE_BUTTON);

		addGroupedButton(formatBar, ml, model,
				group, "AlignLeft", TOGGLE_BUTTON);

		addGroupedButton(formatBar, ml, model,
				group, "AlignCenter", TOGGLE_BUTTON);

		addGroupedButton(formatBar, ml, model,
				group, "AlignRight", TOGGLE_BUTTON);

		addGroupedButton(formatBar, ml, model,
				group, "AlignDistributed", TOGGLE_BUTTON);

		addSeparatorIfAnyVisible(formatBar, new String[]{"ListNumbered",
				"ListBullet", "DecreaseIndent", "IncreaseIndent"});

		addButton(formatBar, ml, model, "ListNumbered", TOGGLE_BUTTON);
		addButton(formatBar, ml, model, "ListBullet", TOGGLE_BUTTON);
		addButton(formatBar, ml, model, "DecreaseIndent", PUSH_BUTTON);
		addButton(formatBar, ml, model, "IncreaseIndent", PUSH_BUTTON);

		// Line spacing uses a separate group, so choosing a spacing does not clear the alignment
		// selection.
		ButtonGroup group1 = new ButtonGroup();

		addSeparatorIfAnyVisible(formatBar, new String[]{"SingleLineSpacing",
				"OneAndHalfLineSpacing", "DoubleLineSpacing"});

		addGroupedButton(formatBar, ml, model,
				group1, "SingleLineSpacing", TOGGLE_BUTTON);

		addGroupedButton(formatBar, ml, model,
				group1, "OneAndHalfLineSpacing", TOGGLE_BUTTON);

		addGroupedButton(formatBar, ml, model,
				group1, "DoubleLineSpacing", TOGGLE_BUTTON);

		addSeparatorIfAnyVisible(formatBar, new String[]{"DoubleLineSpacing"});

		// Traced through addColorButton: bits 2 and 4 give chooser flags 2 and 8, so scopt is 10.
		// Bit 32 sets black as the default colour, and bit 16 is clear, so no index is
		// preselected.
		int options = 2|4|32;
		addColorButton(formatBar, model, "CharColor", options);

		return formatBar;
	}

	private static ControlGroup createTableBar(EditorWindow ew, MouseListener ml){
		LayoutModel model = ew.getLayoutModel();
		ControlGroup tableBar = createNamedBar("Table");

		addButton(tableBar, ml, model,
				"InsertTable", PUSH_BUTTON);

		addSeparatorIfAnyVisible(tableBar, new String[]{"TableInsRow", "TableInsCol",
				"TableMergeCells", "TableSplitCells"});

		addButton(tableBar, ml, model, "TableInsRow", PUSH_BUTTON);
		addButton(tableBar, ml, model, "TableInsCol", PUSH_BUTTON);
		addButton(tableBar, ml, model, "TableMergeCells", PUSH_BUTTON);
		addButton(tableBar, ml, model, "TableSplitCells", PUSH_BUTTON);

		addSeparatorIfAnyVisible(tableBar, new String[]{"TableCellTopAlign", "TableCellCenterAlign",
				"TableCellBottomAlign", "TableEqualHeight", "TableEqualWidth"});

		// These three cell-alignment toggles share no ButtonGroup, so their selected states are
		// independent.
		addButton(tableBar, ml, model, "TableCellTopAlign", TOGGLE_BUTTON);
		addButton(tableBar, ml, model, "TableCellCenterAlign", TOGGLE_BUTTON);
		addButton(tableBar, ml, model, "TableCellBottomAlign", TOGGLE_BUTTON);
		addButton(tableBar, ml, model, "TableEqualHeight", PUSH_BUTTON);
		addButton(tableBar, ml, model, "TableEqualWidth", PUSH_BUTTON);

		return tableBar;
	}

	private static ControlGroup createPreviewBar(EditorWindow ew, MouseListener ml){
		LayoutModel model = ew.getLayoutModel();
		ControlGroup previewBar = createNamedBar("Preview");

		addButton(previewBar, ml, model,
				"PrintDirect", PUSH_BUTTON);

		addSeparatorIfAnyVisible(previewBar, new String[]{"PreviewZoom"});

		// COMBO_BOX matches neither special type, so the zoom box is a plain WriteComboBox.
		addComboBox(ew, previewBar, ml, model,
				80, "PreviewZoom", COMBO_BOX);

		addSeparatorIfAnyVisible(previewBar, new String[]{"PreviewClose"});

		addButton(previewBar, ml, model,
				"PreviewClose", PUSH_BUTTON);

		return previewBar;
	}

	private static ControlGroup createDrawingBar(EditorWindow ew, MouseListener ml){
		LayoutModel model = ew.getLayoutModel();
		ControlGroup drawingBar = createNamedBar("Drawing");

		return drawingBar;
	}

	private static ControlGroup createHeaderFooterBar(EditorWindow ew, MouseListener ml){
		LayoutModel model = ew.getLayoutModel();
		ControlGroup headerFooterBar = createNamedBar("HeaderNFooter");

		addButton(headerFooterBar, ml, model, "InsertPageNumber", PUSH_BUTTON);
		addButton(headerFooterBar, ml, model, "InsertNumberOfPages", PUSH_BUTTON);
		addButton(headerFooterBar, ml, model, "FormatPageNumber", PUSH_BUTTON);

		addSeparatorIfAnyVisible(headerFooterBar, new String[]{"InsertDate", "InsertTime"});

		addButton(headerFooterBar, ml, model,
				"InsertDate", PUSH_BUTTON);

		addButton(headerFooterBar, ml, model,
				"InsertTime", PUSH_BUTTON);

		addSeparatorIfAnyVisible(headerFooterBar, new String[]{"PageSetup"});

		addButton(headerFooterBar, ml, model,
				"PageSetup", PUSH_BUTTON);

		addSeparatorIfAnyVisible(headerFooterBar, new String[]{"LinkToPrevious"});

		addButton(headerFooterBar, ml, model,
				"LinkToPrevious", TOGGLE_BUTTON);

		addSeparatorIfAnyVisible(headerFooterBar, new String[]{"SwitchBTNHeaderNFooter",
				"ShowPrevious", "ShowNext"});

		addButton(headerFooterBar, ml, model,
				"SwitchBTNHeaderNFooter", PUSH_BUTTON);

		addButton(headerFooterBar, ml, model,
				"ShowPrevious", PUSH_BUTTON);

		addButton(headerFooterBar, ml, model,
				"ShowNext", PUSH_BUTTON);

		addSeparatorIfAnyVisible(headerFooterBar, new String[]{"HeaderFooterClose"});

		addButton(headerFooterBar, ml, model,
				"HeaderFooterClose", PUSH_BUTTON);

		return headerFooterBar;
	}

	private static ControlGroup createOutliningBar(EditorWindow ew, MouseListener ml){
		LayoutModel model = ew.getLayoutModel();
		ControlGroup outliningBar = createNamedBar("Outlining");

		addButton(outliningBar, ml, model, "PromoteHeading1", PUSH_BUTTON);
		addButton(outliningBar, ml, model, "Promote", PUSH_BUTTON);
		// The outline-level box sits between the promote and demote buttons; OUTLINE_COMBO_BOX
		// makes addComboBox build a DrawingOwner.
		addComboBox(ew, outliningBar, ml, model, 100, "OutlineLevel", OUTLINE_COMBO_BOX);
		addButton(outliningBar, ml, model, "Demote", PUSH_BUTTON);
		addButton(outliningBar, ml, model, "DemoteBodyText", PUSH_BUTTON);

		addSeparatorIfAnyVisible(outliningBar, new String[]{"UpdateTOC", "GoToTOC"});

		// TEXT_BUTTON is a push button that also shows the action's name to the right of its icon.
		addButton(outliningBar, ml, model, "UpdateTOC", TEXT_BUTTON);
		addButton(outliningBar, ml, model,	"GoToTOC", PUSH_BUTTON);

		return outliningBar;
	}

	private static void addSeparatorIfAnyVisible(ControlGroup bar, String[] actionCommands){
		boolean visibility = false;

		// Every name is checked without stopping early; an empty array, or one whose names are all
		// hidden, adds no separator.
		for (int i = 0; i < actionCommands.length; i++){
			if (!UIRestrictions.isHidden(actionCommands[i]))
				visibility = true;
		}

		if (visibility)
			bar.addSeparator();
	}

	private static void addSpacer(ControlGroup bar){
		TFPanel spacer = new TFPanel();
		spacer.setOpaque(false);

		// Preferred, minimum and maximum sizes are equal, so a size-respecting layout keeps the
		// spacer at exactly 3x20, and the non-opaque panel lets the bar background show through.
		Dimension fixedSize = new Dimension(3, 20);

		spacer.setPreferredSize(fixedSize);
		spacer.setMaximumSize(fixedSize);
		spacer.setMinimumSize(fixedSize);

		bar.add(spacer);
	}

	private static void addComboBox(EditorWindow ew, ControlGroup bar,
			MouseListener ml, LayoutModel model, int width, String name, int type){

		// A hidden name adds nothing: no combo box and no companion button.
		if (UIRestrictions.isHidden(name))
			return;

		Action action = model.get(name);
		WriteComboBox comboBox = null;

		// Height is 20 except on macOS, where the box's own preferred height is measured instead.
		int comboBoxHeight = 20;

		if (type == FONT_COMBO_BOX)
			comboBox = new FontNameComboBox();

		else if (type == OUTLINE_COMBO_BOX)
			comboBox = new DrawingOwner();

		else
			comboBox = new WriteComboBox();

		if (type == STYLE_COMBO_BOX){
			comboBox.setRenderer(new StyleListCellRenderer(ew));
		}

		if (type == OUTLINE_COMBO_BOX){
			comboBox.setEditable(false);
		}

		comboBox.setEditorWindow(ew);
		comboBox.setAction(action);
		comboBox.setActionCommand(name);

		comboBox.setEditable(true);

	// define a fixed height for combo box
		if (SystemUtil.isMacOS()){
			comboBoxHeight = (int)comboBox.getPreferredSize().getHeight();
		}

		Dimension fixedSize = new Dimension(width, comboBoxHeight);

		// With equal preferred, maximum and minimum sizes, the bar cannot stretch or squeeze the
		// box.
		comboBox.setPreferredSize(fixedSize);
		comboBox.setMaximumSize(fixedSize);
		comboBox.setMinimumSize(fixedSize);

		comboBox.addMouseListener(ml);

		// Drops onto the editor field are handled by the editor window, cast here to
		// DropTargetListener; a window not implementing it would throw ClassCastException.
		comboBox.getEditor().getEditorComponent().setDropTarget(
				new DropTarget(comboBox, DnDConstants.ACTION_COPY_OR_MOVE, (DropTargetListener)ew));

		comboBox.getEditor().getEditorComponent().addKeyListener(new EscapeKeyAdapter());

		// The bar wraps the box with a button bound to the same action. That button then gets the
		// same icons, command, listener and restriction handling that addButton applies.
		AbstractButton scput = bar.addComponent(comboBox, 1, action);

		if (SystemUtil.isFocusRequestNeeded())
			scput.setRequestFocusEnabled(true);

		if (action instanceof EditorAction){
			scput.setDisabledIcon((Icon)action.getValue("DisabledIcon"));
			scput.setRolloverIcon((Icon)action.getValue("RolloverIcon"));
		}

		scput.setActionCommand(name);
		scput.addMouseListener(ml);
		scput.setFocusPainted(false);

		// Both the companion button and the box are disabled, so neither part can be used.
		if (UIRestrictions.isDisabled(name)){
			scput.setEnabled(false);
			comboBox.setEnabled(false);
		}
	}

	private static AbstractButton addButton(ControlGroup bar,
			MouseListener ml, LayoutModel model, String name, int type){

		// Hidden names return null, so callers that use the result must check restrictions first,
		// as addGroupedButton does.
		if (UIRestrictions.isHidden(name))
			return null;

		Action action = model.get(name);

		// 1 = push button, 2 = toggle button
		int buttonType = 1;

		// Types other than the four named keep buttonType 1; SHAPE_BUTTON never uses it because it
		// is built separately below.
		if (type == PUSH_BUTTON || type == TEXT_BUTTON){
			buttonType = 1;
		}

		else if (type == TOGGLE_BUTTON || type == DOUBLE_CLICK_TOGGLE_BUTTON){
			buttonType = 2;
		}

		AbstractButton scput = null;

		// Shape buttons go onto the bar as plain components, bypassing the bar's own button
		// creation.
		if (type == SHAPE_BUTTON){
			scput = createSmallIconButton(action);
			bar.add(scput);
		}

		else
			scput = bar.addButton(buttonType, action);

		// The model is replaced after the bar has created the toggle, so the button's press and
		// selection handling comes from DoubleClickButtonModel.
		if (type == DOUBLE_CLICK_TOGGLE_BUTTON)
			scput.setModel(new DoubleClickButtonModel());

		else if (type == TEXT_BUTTON){
			scput.setText((String)action.getValue("Name"));
			scput.setHorizontalTextPosition(SwingConstants.RIGHT);
		}

		// Lets the button take focus when clicked, only where SystemUtil reports that focus
		// requests are needed.
		if (SystemUtil.isFocusRequestNeeded()){
			scput.setRequestFocusEnabled(true);
		}

		// EditorAction supplies separate disabled and rollover icons under these keys; other
		// actions leave the button's defaults.
		if (action instanceof EditorAction){
			scput.setDisabledIcon((Icon)action.getValue("DisabledIcon"));
			scput.setRolloverIcon((Icon)action.getValue("RolloverIcon"));
		}

		// The action command is set to the action name, so the shared mouse listener can read the
		// name from the event source.
		scput.setActionCommand(name);
		scput.addMouseListener(ml);
		scput.setFocusPainted(false);

		if (UIRestrictions.isDisabled(name))
			scput.setEnabled(false);

		return scput;
	}

	private static void addGroupedButton(ControlGroup bar,
			MouseListener ml, LayoutModel model, ButtonGroup sup, String name, int type){

		// Checked before addButton so that a hidden name, for which addButton would return null,
		// never reaches the group.
		if (UIRestrictions.isHidden(name))
			return;

		AbstractButton button = addButton(bar, ml, model, name, type);
		// Group membership makes the buttons sharing this ButtonGroup mutually exclusive.
		sup.add(button);
	}

	private static void addColorButton(ControlGroup bar, LayoutModel model, String name, int options){

		if (UIRestrictions.isHidden(name))
			return;

		Action action = model.get(name);
		// scopt collects the flags handed to the chooser; bits 1 and 2 carry over unchanged.
		int scopt = 0;

		// map the option bits to the chooser flags (bits 4 and 8 are swapped)
		if ((options & 1) > 0)
			scopt |= 1;

		if ((options & 2) > 0)
			scopt |= 2;

		if ((options & 4) > 0)
			scopt |= 8;

		if ((options & 8) > 0)
			scopt |= 4;

		// The bar creates the chooser and returns it, so the remaining option bits can adjust it.
		TFColorChooser editor = bar.addColorChooser(action, scopt, 8);

		// Bits 16 and 32 act on the created chooser rather than on its creation flags.
		if ((options & 16) > 0)
			editor.setSelectedColorIndex(0);

		if ((options & 32) > 0)
			editor.setDefaultColor(Color.black);

		if (UIRestrictions.isDisabled(name))
			editor.setEnabled(false);
	}

	private static JButton createSmallIconButton(Action action){

		// The button is built around a 26x26 ShapeRect that matches the button size given below,
		// with its shadow and inset set before it is passed in.
		com.tf.write.editor.ui.control.ShapeRect shape = new com.tf.write.editor.ui.control.ShapeRect(26, 26);

		shape.setShadowOffset(5, 4);
		shape.setInset(24, 24);

		com.tf.write.editor.ui.control.PopupMenuOwner button =
			new com.tf.write.editor.ui.control.PopupMenuOwner("Rectangle", shape, 26, 26);

		// The cancel caption comes from the IDS_CANCEL string resource rather than being
		// hard-coded.
		button.setCancelText(StringResources.getString("IDS_CANCEL"));
		button.setFormula("GET-X X GET-Y");
		button.setFillColor(new Color(0x316AC5));
		button.setAction(action);
		// setAction can copy the action's name into the text, so the icon is set explicitly and
		// the text cleared afterwards to keep the button icon-only.
		button.setIcon((Icon)action.getValue(Action.SMALL_ICON));
		button.setText(null);

		return button;
	}

	private static ControlGroup createNamedBar(String name){
		ControlGroup bar = new ControlGroup(name);
		// Non-floatable bars cannot be dragged out of their container.
		bar.setFloatable(false);

		return bar;
	}

     /**
      * Set once by createStandardBar on first use and reused by later calls.
      */
     static Class classCache;
     
     /**
      * A missing class becomes NoClassDefFoundError, an unchecked error, so callers need no try
      * block.
      */
     static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
