/*
 * Checks AutoCorrect on an XMLDocument and its list file, kept in a temp directory. The typing
 * helper inserts text and then calls correct with the caret after it, taking back the caret that
 * correct returns. Replacement happens only when the typed text ends the word with a space or
 * punctuation. The file tests check the built-in pairs, changes surviving save and reload, and a
 * list file left untouched when save fails.
 */
package com.tf.xcom.autocorrect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.model.XMLDocument;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AutoCorrect: replacing a listed word typed before a space or punctuation, and the list file.
 */
class AutoCorrectManagerTest
{
	@TempDir
	Path dir;

	/** Types text at the end of the document as the view does, then lets AutoCorrect look at it. */
	private static int type( AutoCorrectManager m, XMLDocument doc, int caret, String text )
	{
		doc.insertText( caret, text, null );
		return m.correct( doc, caret + text.length() );
	}

	@Test
	void pairReplacesTheWordTypedBeforeASpace()
	{
		// The list file doesn't exist yet, so the manager starts from its built-in pairs, which
		// include teh, recieve and adn.
		AutoCorrectManager m = new AutoCorrectManager( dir.resolve( "TFCorrecor.dic" ).toFile() );
		XMLDocument doc = new XMLDocument();
		UndoManager undo = new UndoManager();
		int caret = type( m, doc, 0, "I saw teh" );
		// No space or punctuation yet, so "teh" stays and the caret is unchanged at 9.
		assertEquals( 9, caret );
		// Listening starts after the first text, so undo below only sees the space and the
		// replacement.
		doc.addUndoableEditListener( undo );
		caret = type( m, doc, caret, " " );
		assertEquals( "I saw the \n", doc.getText() );
		assertEquals( 10, caret );
		// The replacement is one edit of its own: undoing it brings back the word typed.
		undo.undo();
		assertEquals( "I saw teh \n", doc.getText() );

		// "Teh" is inserted at 10, after the space; "." ends it and the replacement keeps the
		// capital, giving "The".
		caret = type( m, doc, 10, "Teh" );
		caret = type( m, doc, caret, "." );
		assertEquals( "I saw teh The.\n", doc.getText() );
		// "tehx" isn't in the list, so it stays as typed.
		caret = type( m, doc, caret, " tehx " );
		assertEquals( "I saw teh The. tehx \n", doc.getText() );
	}

	@Test
	void pairsAreKeptInTheFile() throws Exception
	{
		File file = dir.resolve( "TFCorrecor.dic" ).toFile();
		AutoCorrectManager m = new AutoCorrectManager( file );
		assertEquals( "receive", m.getReplacement( "recieve" ) );
		m.put( "wrld", "world" );
		m.remove( "teh" );
		m.save();

		AutoCorrectManager again = new AutoCorrectManager( file );
		assertEquals( "world", again.getReplacement( "wrld" ) );
		// A key typed in capitals gets its replacement in capitals.
		assertEquals( "WORLD", again.getReplacement( "WRLD" ) );
		assertEquals( null, again.getReplacement( "teh" ) );
		assertTrue( again.getEntries().containsKey( "adn" ) );
		assertFalse( again.getEntries().containsKey( "teh" ) );
	}

	@Test
	void listFileThatCannotBeReadWholeIsNotOverwrittenBySave() throws Exception
	{
		Path file = dir.resolve( "TFCorrecor.dic" );
		// A list whose second line the manager can't read whole; save must then throw and leave
		// these bytes as they are.
		byte[] bytes = { 'a', 'b', '\t', 'c', '\n', 'c', 'a', 'f', (byte)0xE9, '\t', 'x', '\n' };
		Files.write( file, bytes );
		AutoCorrectManager m = new AutoCorrectManager( file.toFile() );
		m.put( "wrld", "world" );
		assertThrows( IOException.class, m::save );
		assertArrayEquals( bytes, Files.readAllBytes( file ) );
	}
}
