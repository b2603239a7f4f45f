package com.tf.write.model.field;

/**
 * Field names, switch characters and the attribute and property keys fields use. The names are
 * what {@link Field#getName()} answers for a known field (the same string instances), however
 * the instruction spells them.
 */
public interface FieldConstants
{
	/**
	 * Instructions match these by upper-casing, so "DATE", "date" and "Date" all give DATE.
	 */
	String DATE = "Date";
	String TIME = "Time";
	String CREATEDATE = "CreateDate";
	String SAVEDATE = "SaveDate";
	String PRINTDATE = "PrintDate";
	String EDITTIME = "EditTime";
	String PAGE = "Page";
	String NUMPAGES = "NumPages";
	String SECTION = "Section";
	String SECTIONPAGES = "SectionPages";
	String NUMWORDS = "NumWords";
	String NUMCHARS = "NumChars";
	String FILENAME = "FileName";
	String FILESIZE = "FileSize";
	String AUTHOR = "Author";
	String TITLE = "Title";
	String SUBJECT = "Subject";
	String KEYWORDS = "Keywords";
	String COMMENTS = "Comments";
	String LASTSAVEDBY = "LastSavedBy";
	String REVNUM = "RevNum";
	String TEMPLATE = "Template";
	String DOCPROPERTY = "DocProperty";
	String INFO = "Info";
	String SEQ = "Seq";
	String REF = "Ref";
	String PAGEREF = "PageRef";
	String NOTEREF = "NoteRef";
	/**
	 * A field of this name is built as a Hyperlink, not a plain ComplexField.
	 */
	String HYPERLINK = "Hyperlink";
	String SYMBOL = "Symbol";
	String RAND = "Rand";
	String TOC = "Toc";
	/**
	 * Any instruction starting with '=' gets this name, whatever follows.
	 */
	String FORMULA = "=";

	/** Every known field name. */
	String[] FIELD_NAMES = { DATE, TIME, CREATEDATE, SAVEDATE, PRINTDATE, EDITTIME, PAGE, NUMPAGES, SECTION, SECTIONPAGES,
		NUMWORDS, NUMCHARS, FILENAME, FILESIZE, AUTHOR, TITLE, SUBJECT, KEYWORDS, COMMENTS, LASTSAVEDBY, REVNUM, TEMPLATE,
		DOCPROPERTY, INFO, SEQ, REF, PAGEREF, NOTEREF, HYPERLINK, SYMBOL, RAND, TOC, FORMULA };

	/** The general switches: text or number format, numeric picture, date-time picture. */
	char FORMAT_SWITCH = '*';
	/**
	 * The character after the backslash: \# is stored as '#'.
	 */
	char NUMERIC_SWITCH = '#';
	char DATE_SWITCH = '@';

	/** On a field's begin marker: the field is locked against update. */
	Object LOCKED = "w:fldLock";
	/** On a field's begin marker: the field shows its instruction instead of its result. */
	Object SHOW_CODE = "field.showCode";

	/** Document information keys the document-property fields read and set. */
	Object INFO_TITLE = "title";
	Object INFO_SUBJECT = "subject";
	Object INFO_AUTHOR = "author";
	Object INFO_KEYWORDS = "keywords";
	/**
	 * The Comments field reads the "description" key.
	 */
	Object INFO_COMMENTS = "description";
	Object INFO_LAST_AUTHOR = "lastAuthor";
	Object INFO_REVISION = "revision";
	Object INFO_TEMPLATE = "template";
	Object INFO_CREATED = "created";
	Object INFO_SAVED = "lastSaved";
	Object INFO_PRINTED = "lastPrinted";
	/** Total editing time in minutes. */
	Object INFO_EDIT_TIME = "totalTime";
	Object INFO_COMPANY = "company";
	Object INFO_CATEGORY = "category";
	Object INFO_MANAGER = "manager";
	/** The document's file path and size, as the document properties hold them. */
	Object INFO_FILE_PATH = "file.path";
	Object INFO_FILE_SIZE = "file.size";

	/** The text a reference to a missing bookmark shows. */
	String REFERENCE_ERROR = "Error! Reference source not found.";
	/** The text of a table of contents without entries. */
	String NO_TOC_ENTRIES = "No table of contents entries found.";
}
