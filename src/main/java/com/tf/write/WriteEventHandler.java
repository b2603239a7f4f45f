package com.tf.write;

import com.tf.common.manager.ProductInfo;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.EditContext;
import com.tf.write.model.util.DocumentStatistics;
import com.tf.write.viewer.ui.DocumentUtil;

/**
 * The event handler of a {@link WriteFrame}: when the frame becomes active it follows the
 * frame's view (menus, toolbars and status bar after each caret move), shows a formatting
 * snapshot and the document's properties.
 */
public class WriteEventHandler extends WriteHandler
{
	public WriteEventHandler( WriteFrame frame )
	{
		super( frame );
	}

	/** The frame became active: it follows its view again and shows its state. */
	public void activate( WriteFrame frame )
	{
		frame.setActiveDocument( null );
	}

	/** Shows the formatting the caret moved into. */
	public void showAttributes( WriteFrame frame, AttributeSnapshot snapshot )
	{
		// The snapshot is not read. update reads the view's current state when it runs later.
		update();
	}

	/** Shows the document's file, size and statistics in a message. */
	public void showProperties( WriteFrame frame )
	{
		DocumentSession s = frame.getPanel();
		EditContext c = s == null ? null : s.getEditContext();
		// With no panel or no view, no message is shown.
		if( c == null ) return;
		// The message is the path, a line break and the count, e.g. "report.doc" then "1234
		// characters". The count includes spaces.
		String text = s.getFilePath() + "\n" + DocumentStatistics.countCharactersWithSpaces( c.getDocument() ) + " characters";
		javax.swing.JOptionPane.showMessageDialog( frame, text, ProductInfo.resolve( "@@TFWRITE@@" ), javax.swing.JOptionPane.INFORMATION_MESSAGE );
	}
}
