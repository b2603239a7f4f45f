package com.tf.write.model.util;

import java.util.Locale;

import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldContext;

/**
 * Document facts at a place in the text.
 */
public final class DocumentUtil
{
	private DocumentUtil()
	{
	}

	/**
	 * The locale of the text at the caret of {@code host} (its {@code getCaretPosition()}, else
	 * the start), from the language of the run there; the default locale without one.
	 */
	public static Locale getCurrentLocale( Object host )
	{
		XMLDocument doc = FieldContext.documentOf( host );
		int offset = 0;
		try {
			// Any host with a public getCaretPosition() returning an Integer works; a host without
			// it, or one whose call throws, reads from offset 0.
			Object o = host.getClass().getMethod( "getCaretPosition" ).invoke( host );
			if( o instanceof Integer ) offset = ( (Integer)o ).intValue();
		}
		catch( ReflectiveOperationException | RuntimeException e ) {
			offset = 0;
		}
		// Clamped to the last character, so a caret after the end reads the last run; an empty
		// document uses index 0.
		Element leaf = doc.getLeafElement( Math.max( 0, Math.min( offset, doc.getLength() - 1 ) ) );
		Locale[] locales = ElementUtil.getLocales( leaf.getAttributes() );
		return locales.length > 0 && locales[0] != null ? locales[0] : Locale.getDefault();
	}
}
