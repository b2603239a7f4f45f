/*
 * Defines the abstract base for the option panels of a field dialog: the .ui template paths for
 * each panel, a reference to the host dialog, and shared helpers. Each subclass loads one template
 * through loadLayout and implements buildSwitches, which returns the switch text for the field
 * instruction the dialog assembles. loadLayout adds an Enter-key listener to every spin control
 * after the layout is built. getLocales and getScriptType read the paragraph at the host's current
 * caret offset, so they are only valid once the host has an edit context.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.abs.AbstractPanel;
import com.tf.common.control.TFSpinControl;
import com.tf.common.util.DialogResource;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.control.WSpinControl;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.util.Locale;
import java.util.Vector;

/**
 * Subclasses must supply buildSwitches; the constants give each concrete panel the classpath
 * location of its layout template.
 */
public abstract class FieldPanel extends AbstractPanel
{
    //
    // paths for all panels
    //
    public static final String  
    FORMULA_PANEL_UI        = "com/tf/write/editor/ui/dlg/field/template/PanFormula.ui",
    AUTHOR_PANEL_UI         = "com/tf/write/editor/ui/dlg/field/template/PanAuthor.ui",
    COMMENTS_PANEL_UI       = "com/tf/write/editor/ui/dlg/field/template/PanComments.ui",
    DOC_PROPERTY_PANEL_UI   = "com/tf/write/editor/ui/dlg/field/template/PanDocProperty.ui",
    FILE_NAME_PANEL_UI      = "com/tf/write/editor/ui/dlg/field/template/PanFileName.ui",
    FILE_SIZE_PANEL_UI      = "com/tf/write/editor/ui/dlg/field/template/PanFileSize.ui",
    INFO_PANEL_UI           = "com/tf/write/editor/ui/dlg/field/template/PanInfo.ui",
    KEYWORDS_PANEL_UI       = "com/tf/write/editor/ui/dlg/field/template/PanKeywords.ui",
    LAST_SAVED_BY_PANEL_UI  = "com/tf/write/editor/ui/dlg/field/template/PanLastSavedBy.ui",
    NUM_CHARS_PANEL_UI      = "com/tf/write/editor/ui/dlg/field/template/PanNumChars.ui",
    NUM_WORDS_PANEL_UI      = "com/tf/write/editor/ui/dlg/field/template/PanNumWords.ui",
    NUM_PAGES_PANEL_UI      = "com/tf/write/editor/ui/dlg/field/template/PanNumPages.ui",
    SUBJECT_PANEL_UI        = "com/tf/write/editor/ui/dlg/field/template/PanSubject.ui",
    TEMPLATE_PANEL_UI       = "com/tf/write/editor/ui/dlg/field/template/PanTemplate.ui",
    TITLE_PANEL_UI          = "com/tf/write/editor/ui/dlg/field/template/PanTitle.ui",
    PAGE_PANEL_UI           = "com/tf/write/editor/ui/dlg/field/template/PanPage.ui",
    REV_NUM_PANEL_UI        = "com/tf/write/editor/ui/dlg/field/template/PanRevNum.ui",
    SECTION_PANEL_UI        = "com/tf/write/editor/ui/dlg/field/template/PanSection.ui",
    SECTION_PAGES_PANEL_UI  = "com/tf/write/editor/ui/dlg/field/template/PanSectionPages.ui",
    TOC_PANEL_UI            = "com/tf/write/editor/ui/dlg/field/template/PanTOC.ui",
    SYMBOL_PANEL_UI         = "com/tf/write/editor/ui/dlg/field/template/PanSymbol.ui",
    CREATE_DATE_PANEL_UI    = "com/tf/write/editor/ui/dlg/field/template/PanCreateDate.ui",
    DATE_PANEL_UI           = "com/tf/write/editor/ui/dlg/field/template/PanDate.ui",
    EDIT_TIME_PANEL_UI      = "com/tf/write/editor/ui/dlg/field/template/PanEditTime.ui",
    PRINT_DATE_PANEL_UI     = "com/tf/write/editor/ui/dlg/field/template/PanPrintDate.ui",
    SAVE_DATE_PANEL_UI      = "com/tf/write/editor/ui/dlg/field/template/PanSaveDate.ui",
    TIME_PANEL_UI           = "com/tf/write/editor/ui/dlg/field/template/PanTime.ui",
    NOTE_REF_PANEL_UI       = "com/tf/write/editor/ui/dlg/field/template/PanNoteRef.ui",
    PAGE_REF_PANEL_UI       = "com/tf/write/editor/ui/dlg/field/template/PanPageRef.ui",
    REF_PANEL_UI            = "com/tf/write/editor/ui/dlg/field/template/PanRef.ui",
    RAND_PANEL_UI           = "com/tf/write/editor/ui/dlg/field/template/PanRand.ui",
    HYPERLINK_PANEL_UI    	= "com/tf/write/editor/ui/dlg/field/template/PanHyperlink.ui"
    ;
    
    /**
     * The owning dialog; getLocales and getScriptType reach the document and caret through it, so
     * it must have an edit context before either is called.
     */
    protected BaseDialog host;
    
    public FieldPanel ( BaseDialog u )
    {
        host = u;
    }
    
	/**
	 * Returns the switch part of the field instruction, with each switch starting with a space
	 * (for example " \\# \"0.00\""), or an empty string when nothing is set.
	 */
	public abstract String buildSwitches();
    
	/**
	 * Prefixes each backslash and double quote with a backslash so the text can sit inside a
	 * quoted switch argument; for example a"b\c becomes a\"b\\c, and other characters pass through
	 * unchanged.
	 */
	public String escapeString(String str)
	{
		// The initial capacity of 1.5 times the input length leaves room for escapes without
		// regrowing in the usual case; an empty input gives an empty result.
		StringBuffer sb = new StringBuffer((int)(str.length() * 1.5));
		for(int i = 0; i < str.length(); ++i)
		{
			if(str.charAt(i) == '\\' || str.charAt(i) == '"') //backslash and quote need escaping
			{
				sb.append("\\");
			}
			sb.append(str.charAt(i));
		}
		return sb.toString();
	}

    
    /**
     * @param ui
     * @param res
	 */
	public void loadLayout(String ui, DialogResource res)
	{
		// The layout must be built first, because getControlList only returns controls once
		// super.loadLayout has created them.
		super.loadLayout(ui, res);
		Vector spinComps = getControlList();
		if(spinComps != null && spinComps.size() > 0)
		{
			for(int i = 0; i < spinComps.size(); ++i)
			{
				Object temp = spinComps.elementAt(i);
				// Pressing Enter in a spin field is routed to KeyEnterListener with this panel;
				// other controls in the list get no listener.
				if(temp instanceof TFSpinControl || temp instanceof WSpinControl)
				{
					((TFSpinControl)temp).spinField.addKeyListener(new KeyEnterListener(this));
				}
			}
		}
	}

	/**
	 * Returns the locales that ElementUtil derives from the attributes of the paragraph containing
	 * the caret.
	 */
	Locale[] getLocales()
	{
	    EditContext ec = host.getEditContext();
	    XMLDocument xmlDoc = ec.getDocument();
	    return ElementUtil.getLocales(xmlDoc.findElement(ec.getCaretOffset(), XML.Tag.PARAGRAPH).getAttributes());
	}
	
	/**
	 * Maps the caret paragraph's script-type attribute, compared ignoring case, to a code:
	 * "fareast" gives 1, "cs" gives 2, and any other value gives 0.
	 */
	int getScriptType()
	{
	    EditContext ec = host.getEditContext();
	    XMLDocument xmlDoc = ec.getDocument();
	    String type = (String)xmlDoc.findElement(ec.getCaretOffset(), XML.Tag.PARAGRAPH).getAttributes().getAttribute(ElementUtil.SCRIPT_TYPE);
	    // A paragraph without the attribute is treated as the default script, so it ends up
	    // returning 0.
	    if(type == null) type = "default";
	    
	    if(type.equalsIgnoreCase("fareast")){
	        return 1;
	    }
	    
	    if(type.equalsIgnoreCase("cs")){
	        return 2;
	    }
	    return 0;
	}
}
