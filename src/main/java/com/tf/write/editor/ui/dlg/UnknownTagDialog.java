package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Dialog;

/**
 * Dialog for inserting an unknown tag.
 */
public class UnknownTagDialog extends BaseDialog implements DialogStyles 
{
	
        /**
        * 대화상자를 생성하는 생성자입니다.
        * @param dlgRef 대화상자를 생성할 owner 폼
        */
	public UnknownTagDialog(Dialog dlgRef) 
	{ 
		// Both constructors load the same template and are modal; they differ only in the owner
		// type.
		super(dlgRef, true, "com/tf/write/editor/ui/dlg/template/DlgInsertUnknownTag.ui", 
		  StringResources.getInstance());
	}

        /**
        * 대화상자를 생성하는 생성자입니다.
        * @param dlgRef 대화상자를 생성할 owner 창
        */
	public UnknownTagDialog(EditorWindow dlgRef) 
	{ 
		super(dlgRef, true, "com/tf/write/editor/ui/dlg/template/DlgInsertUnknownTag.ui", 
		  StringResources.getInstance());
	}
        /**
        * 전달한 타이틀 키로 타이틀을 바꾼 대화상자를 호출합니다.
        * @param dlgRef 대화상자를 생성할 owner 폼
        * @param strOverridedTitleKey 호출할 대화상자의 타이틀 키
        */
	static public void showWithTitle (Dialog dlgRef,  String strOverridedTitleKey)
	{
		UnknownTagDialog dlg = new UnknownTagDialog(dlgRef);
		// The title key is resolved through StringResources before the dialog is shown, so callers
		// pass a key rather than text.
		dlg.setTitle(StringResources.getString(strOverridedTitleKey));
		dlg.show();
	}
	        /**
        * 대화상자를 생성하여 호출합니다.
        * @param dlgRef 대화상자를 생성할 owner 창
        */
	static public void showDialog(EditorWindow dlgRef) 
	{	
		UnknownTagDialog dlg = new UnknownTagDialog(dlgRef);		
		dlg.show();
	}
}
