package com.tf.write;

/**
 * The names of the editor window's actions (string literals, so that callers may compare them
 * by reference). The kinds of toolbar controls are in
 * {@link com.tf.write.editor.ui.ToolBarItemTypes}, those of menu table entries in
 * {@link com.tf.write.viewer.ui.ToolbarConstants}.
 */
public interface ActionNames
{
	/** Every action name: one per editor action class, plus the menus and window commands. */
	String[] ALL_ACTIONS = {
		"About", "AddFrameBottom", "AddFrameLeft", "AddFrameRight", "AddFrameTop", "AlignCenter",
		"AlignDistributed", "AlignJustify", "AlignLeft", "AlignRight", "ApplyHeading1", "ApplyHeading2",
		"ApplyHeading3", "ApplyNormal", "ArrangeAllWindow", "AutoCorrectOptions", "AutoSetCol", "AutoSetRow",
		"Background", "BookMark", "Caption", "ChangeCase", "ChangeToTable", "ChangeToText",
		"CharBold", "CharColor", "CharItalic", "CharUnderline", "CheckSpell", "ClearContent",
		"ClearFormat", "ColumnBreak", "CopyHyperlink", "CrossReference", "DecreaseFont", "DecreaseIndent",
		"DeleteCell", "DeleteColumn", "DeleteRow", "DeleteTable", "DoubleUnderline", "DropCap",
		"Exit", "FieldBlankInsert", "FieldGoToNext", "FieldGoToPrevious", "FieldLock", "FieldNumber",
		"FieldShading", "FieldSwitch", "FieldUnlink", "FieldUnlock", "FieldUpdate", "Find",
		"FnF5", "Font", "FontNameSelect", "FontSizeSelect", "FontSizeToolbar", "FontToolbar",
		"Form", "FormCheckbox", "FormImage", "FormMenu", "FormOnelineTxtbox", "FormPushbtn",
		"FormRadiobtn", "FormTxtbox", "FormatCopy", "FormatPageNumber", "FormatPaste", "FrameProperty",
		"FtpLocation", "FullScreen", "GoToEndnote", "GoToFootnote", "GoToTOC", "Goto",
		"HeaderFooterClose", "Help", "HelpFeedback", "HelpOnline", "HelpRegister", "HelpRegisterCustomer",
		"HelpReleaseNotes", "HelpTechSupport", "HelpUpdates", "HelpVisitWebsite", "HideLine", "IncreaseFont",
		"IncreaseIndent", "IndexAndTables", "InsertApplet", "InsertBr", "InsertBreak", "InsertCell",
		"InsertClipArt", "InsertColumn", "InsertColumnLeft", "InsertColumnRight", "InsertDate", "InsertDateTime",
		"InsertField", "InsertFieldDate", "InsertFieldPage", "InsertFieldTime", "InsertFile", "InsertImage",
		"InsertMemo", "InsertNumberOfPages", "InsertPageNumber", "InsertPageNumberFrame", "InsertPicture", "InsertPlugin",
		"InsertRand", "InsertRowDown", "InsertRowUp", "InsertScript", "InsertSymbol", "InsertTime",
		"InsertUnknownTag", "LinkToPrevious", "ListBullet", "ListNumbered", "Macro1", "MenuAutoSet",
		"MenuChange", "MenuFileRecent", "MenuTableDelete", "MenuTableInsert", "MenuTableSelect", "MenuTool",
		"MenuWindow", "NewHtml", "NewWrite", "NoteOption", "OneAndHalfLineSpacing", "Open",
		"OpenHyperlink", "OutlineAndShade", "OutlineLevel", "OverwriteMode", "PageBreak", "PageSetup",
		"ParaDown", "ParaListSelect", "ParaUp", "Paragraph", "ParagraphList", "PictureToolbar",
		"Preferences", "PreviewClose", "PreviewZoom", "PrintFrom", "PrintNow", "PrintOption",
		"PrintPreview", "PrintTo", "Promote", "PromoteHeading1", "RecentFile", "Reference",
		"RefreshDocument", "RemoveFrame", "RemoveHyperlink", "RepeatTableHeader", "Replace", "SaveAs",
		"SaveAsPDF", "SectionBreak", "SelectAll", "SelectCell", "SelectColumn", "SelectHyperlink",
		"SelectRow", "SelectTable", "SelectWindow", "SendAttachedMail", "ShowHideAllMark", "ShowHideParaMark",
		"ShowHideRuler", "ShowHideStatusBar", "ShowHideTagMark", "ShowHideToolBarDrawing", "ShowHideToolBarFormat", "ShowHideToolBarForms",
		"ShowHideToolBarOutlining", "ShowHideToolBarPicture", "ShowHideToolBarStandard", "ShowHideToolBarTable", "ShowNext", "ShowPrevious",
		"SingleLineSpacing", "SoftLineBreak", "SplitTable", "Style", "StyleSheetLink", "StyleTextbox",
		"StyleToolbar", "Subscript", "Suggest", "Superscript", "SwitchBTNHeaderNFooter", "SymbolFont",
		"Tab", "TableCellBottomAlign", "TableCellCenterAlign", "TableCellColor", "TableCellTopAlign", "TableEqualHeight",
		"TableEqualWidth", "TableInsCol", "TableInsRow", "TableMergeCells", "TableProperties", "TableSplitCells",
		"TextBoxHorizontal", "TextBoxVertical", "TextDirection", "UpdateTOC", "ViewFieldCodes", "ViewFootnotes",
		"ViewHeaderFooter", "ViewJS", "ViewLayout", "ViewNormal", "ViewPrintLayout", "ViewSource",
		"ViewWeb", "WordCount", "ZoomSelect", "Save", "PrintDirect", "Undo",
		"Redo", "Cut", "Copy", "Paste", "DoubleLineSpacing", "MenuFile",
		"Close", "DoPrint", "DocumentInfo", "MenuEdit", "MenuView", "MenuInsert",
		"MenuTextbox", "MenuFormat", "MenuTools", "MenuTable", "SplitWindow", "MenuHelp",
		"DrawingCancel", "DoHyperlink", "InsertTable", "Demote", "DemoteBodyText", "DocumentZoom", "CLIPART", "TEXTBOX", "DrawTable",
	};
}
