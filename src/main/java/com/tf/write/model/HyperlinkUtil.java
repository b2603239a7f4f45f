package com.tf.write.model;

import com.tf.common.util.TFSystemUtil;
import com.tf.write.EditorWindow;
import com.tf.write.model.field.Bookmarks;
import com.tf.write.model.field.Hyperlink;

import java.io.File;

/**
 * Follows hyperlink fields: a place in this document moves the caret to its bookmark ("_top" to
 * the start); any other target opens in the system's browser or mail program, when there is one.
 */
public final class HyperlinkUtil
{
	private HyperlinkUtil()
	{
	}

	/** Follows {@code link} from the active view of {@code window}. */
	public static void openHyperlink( EditorWindow window, Hyperlink link )
	{
		if( link.isInternal() ) {
			EditContext ctx = window.getEditContext();
			String place = link.getSubAddress();
			// "_top" goes to offset 0 without looking for a bookmark of that name.
			if( "_top".equals( place ) ) {
				ctx.setCaretPosition( 0 );
			}
			else {
				Bookmarks.Bookmark b = Bookmarks.find( ctx.getDocument(), place );
				// An unknown bookmark leaves the caret and selection as they were.
				if( b != null ) ctx.select( b.getStart(), b.getEnd() );
			}
			return;
		}
		TFSystemUtil.openURL( toURL( link.getTarget() ) );
	}

	/** {@code target} as a URL: addresses with a scheme stay, file paths become file URLs. */
	static String toURL( String target )
	{
		// A scheme needs two or more characters before the colon, so a drive path such as
		// C:\docs\a.doc is not kept as a URL.
		if( target.matches( "^[A-Za-z][A-Za-z0-9+.-]+:.*" ) && !target.matches( "^[A-Za-z]:[\\\\/].*" ) ) return target;
		if( target.startsWith( "www." ) ) return "http://" + target;
		// Everything else is treated as a file path; File.toURI resolves a relative path against
		// the working directory.
		return new File( target ).toURI().toString();
	}
}
