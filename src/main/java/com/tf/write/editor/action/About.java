/*
 * Shows the About dialog with the product image and name or, when the system property
 * write.developerMode is true, a view debug dialog for the current edit context.
 */
package com.tf.write.editor.action;

import com.tf.common.awt.ImageUtil;
import com.tf.common.manager.ProductInfo;
import com.tf.common.util.AboutDialog;
import com.tf.write.EditorAction;
import com.tf.write.o;
import com.tf.write.model.EditContext;
import com.tf.write.model.view5.debug.ViewDebugDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * <p>Editor builtin action
 */
public class About extends EditorAction {
	
	/**
	 * This caches the anchor class for the image lookup; it is loaded on first use and reused
	 * after that.
	 */
	static Class aboutClass;
  public void actionPerformed(ActionEvent ae) {
  	o ew = getEditorWindow(ae);
		if (Boolean.getBoolean("write.developerMode")) {
			EditContext editContext = getEditContext(ae);
			// The editor window must be a JFrame for this cast to succeed.
			new ViewDebugDialog((JFrame) getEditorWindow(ae), editContext).show();
  	} else {
  		// the image resource is located relative to this class, loaded by name
  		Class aclass = (aboutClass == null) ? (aboutClass = loadClass("com.tf.write.o")) : aboutClass;
  	
  		// 이미지 가져오기
   		Image img = ImageUtil.getImage("com/tf/common/images/about_write.jpg", aclass);

	  	AboutDialog.show((Component) ew, img, Color.BLACK, ProductInfo.getString("@@TFWRITE@@"));
  	}
  }
	/**
	 * A missing class becomes a NoClassDefFoundError, an Error that escapes actionPerformed.
	 */
	static Class loadClass(String clName){
		try{
			Class cl = Class.forName(clName);
			return cl;				
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
} // class About

// end of About.java --------------------------------------------------------------------------------
