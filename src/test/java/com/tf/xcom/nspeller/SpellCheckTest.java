/*
 * Tests the spell checker against a small word list written to a temporary directory before each
 * test, with a user dictionary file beside it. A test-local iterator splits an XMLDocument's text
 * on whitespace and lets a SpellCheckSession read and replace words in place. Each session test
 * drives next and a dialog choice, then checks the returned next misspelling and the final
 * document text. Other tests ask SpellHighlighter for misspelled ranges and query the dictionary's
 * case, digit and suggestion rules directly.
 */
package com.tf.xcom.nspeller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The spelling engine: finding misspelled words, suggesting, and the spelling dialog's choices.
 */
class SpellCheckTest
{
	@TempDir
	Path dir;

	private SpellDictionary dict;

	@BeforeEach
	void setUp() throws IOException
	{
		File list = dir.resolve( "words" ).toFile();
		// Files.write puts each list element on its own line, so the word list holds one word per
		// line.
		Files.write( list.toPath(), Arrays.asList( "the", "quick", "brown", "fox", "jump", "jumped", "jumps", "over", "lazy", "dog",
				"Paris", "is", "in", "a", "and", "page" ) );
		// Each test gets a fresh temporary directory, so words added to the user file in one test
		// never reach another.
		dict = new SpellDictionary( list, dir.resolve( "user.dic" ).toFile() );
	}

	/** Walks the words of a document, a word being the text up to the next space (punctuation included). */
	static class DocIterator implements SpellIterator
	{
		final XMLDocument doc;
		/**
		 * pos is the scan position, while start and end bound the word last returned; replaceWord
		 * and getSuggestion act on that span.
		 */
		int pos;
		int start;
		int end;

		DocIterator( XMLDocument doc )
		{
			this.doc = doc;
		}

		public String getWord()
		{
			String text = doc.getText();
			while( pos < text.length() && Character.isWhitespace( text.charAt( pos ) ) ) pos++;
			// Null marks the end of the text, once only whitespace remains.
			if( pos >= text.length() ) return null;
			start = pos;
			while( pos < text.length() && !Character.isWhitespace( text.charAt( pos ) ) ) pos++;
			end = pos;
			return text.substring( start, end );
		}

		public void replaceWord( String newWord )
		{
			doc.replaceText( start, end - start, newWord, null );
			// Shifting pos by the length difference keeps the scan just after the new word;
			// replacing "jumpd" (5) with "jumped" (6) moves pos forward by 1.
			pos += newWord.length() - ( end - start );
		}

		public void replaceAllMatches( String newWord )
		{
			String old = doc.getText( start, end - start );
			int keep = pos;
			// Restarting at 0 rescans the whole document, so matches before the current word are
			// replaced too.
			pos = 0;
			for( String w = getWord(); w != null; w = getWord() ) {
				if( w.equals( old ) ) {
					// Only replacements that start before the saved position move it, so the scan
					// resumes after the same word it had reached.
					if( start < keep ) keep += newWord.length() - old.length();
					replaceWord( newWord );
				}
			}
			pos = keep;
		}

		public void selectWord() {}
		public void reset() { pos = 0; }
		public void focusAndRestore() {}
		public String getSuggestion() { return doc.getText( start, end - start ); }
		public void acceptSuggestion( String suggestion ) {}
		public void setListener( SpellListener l ) {}
	}

	private static XMLDocument doc( String text )
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, text, null );
		return doc;
	}

	@Test
	void oneMisspelledWordIsFoundAndItsSuggestionReplacesIt()
	{
		XMLDocument doc = doc( "The quick brown fox jumpd over the lazy dog." );
		TextRange[] bad = new SpellHighlighter( dict ).getMisspelledRanges( doc, 0, doc.getLength() );
		// "The quick brown fox " is 20 characters, so "jumpd" spans 20 to 25; "dog." is not
		// reported, so the trailing period does not make it a misspelling.
		assertArrayEquals( new TextRange[] { new TextRange( 20, 25 ) }, bad );

		SpellCheckSession session = new SpellCheckSession( new DocIterator( doc ), dict );
		assertEquals( "jumpd", session.next() );
		assertEquals( "jumped", session.getSuggestions().get( 0 ) );
		// change returns the next misspelled word, and null once none remain.
		assertNull( session.change( session.getSuggestions().get( 0 ) ) );
		assertTrue( session.isFinished() );
		// The document text ends with a newline after the inserted text.
		assertEquals( "The quick brown fox jumped over the lazy dog.\n", doc.getText() );
	}

	@Test
	void wordAddedToTheUserDictionaryIsNoLongerReported()
	{
		XMLDocument doc = doc( "Teh fox and Teh dog" );
		SpellCheckSession session = new SpellCheckSession( new DocIterator( doc ), dict );
		assertEquals( "Teh", session.next() );
		// add returns null because the second "Teh" is now accepted as well.
		assertNull( session.add() );
		assertEquals( 0, new SpellHighlighter( dict ).getMisspelledRanges( doc, 0, doc.getLength() ).length );
		// The word is kept in the user's file for the next run.
		assertTrue( new SpellDictionary( dict.getWordListFile(), dir.resolve( "user.dic" ).toFile() ).isCorrect( "Teh" ) );
	}

	@Test
	void changeAllAndIgnoreAll()
	{
		XMLDocument doc = doc( "teh fox, teh dog; qux and qux." );
		SpellCheckSession session = new SpellCheckSession( new DocIterator( doc ), dict );
		assertEquals( "teh", session.next() );
		// Both "teh" are replaced, and "fox," is accepted, so the next word reported is "qux".
		assertEquals( "qux", session.changeAll( "the" ) );
		assertNull( session.ignoreAll() );
		assertEquals( "the fox, the dog; qux and qux.\n", doc.getText() );
		assertTrue( dict.isCorrect( "qux" ) );
	}

	@Test
	void caseRulesDigitsAndFieldCodes()
	{
		assertTrue( dict.isCorrect( "The" ) );
		assertTrue( dict.isCorrect( "DOG" ) );
		assertTrue( dict.isCorrect( "paris" ) );
		// A lowercase form of a capitalised entry is accepted, but mixed case is not.
		assertFalse( dict.isCorrect( "pAris" ) );
		assertTrue( dict.isCorrect( "1984" ) );
		assertTrue( dict.isCorrect( "B52s" ) );
		// The field code "PAGE \* MERGEFORMAT" is not checked, its result "qux" is.
		String text = "a " + XMLDocument.FIELD_BEGIN + " PAGE \\* MERGEFORMAT " + XMLDocument.FIELD_SEPARATOR + "qux"
				+ XMLDocument.FIELD_END + " dgo";
		// The field markers count one character each: the code text runs from 3 to 24, the
		// separator sits at 24, "qux" spans 25 to 28, the end marker sits at 28, a space at 29,
		// then "dgo" spans 30 to 33.
		assertEquals( Arrays.asList( new TextRange( 25, 28 ), new TextRange( 30, 33 ) ), SpellHighlighter.findMisspelled( dict, text, 0 ) );
		// With a limit of 1, only the single suggestion comes back, capitalised like the input.
		assertEquals( Arrays.asList( "Dog" ), dict.suggest( "Dgo", 1 ) );
	}
}
