/*
 * Converts HTML bytes into a WordDocument by walking jsoup's parsed body depth first. children
 * sends text nodes to text and element nodes to element. An inline element recurses with a
 * RunFormat derived by format, while a block element closes the current paragraph and opens a
 * scope of its own. The fields paragraph, container, jc, styleId, pre and spacePending are the
 * walk's shared state: paragraph() creates a paragraph lazily with the current jc and styleId, and
 * endParagraph drops it so the next content starts a new one. Blocks and tables save and restore
 * that state around their children, and load must run first because it sets baseDir, document and
 * container.
 */
package com.tf.writefilter.importer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import com.tf.write.ImportCallback;
import com.tf.writefilter.ImportException;
import com.tf.writefilter.ImportInfo;
import com.tf.writefilter.xmlmodel.DocumentImporter;
import com.tf.writefilter.xmlmodel.w.RunFormat;
import com.tf.writefilter.xmlmodel.w.WordDocument;

/**
 * Imports HTML parsed by jsoup: block elements become paragraphs (headings with the heading
 * styles), inline elements and simple CSS give the run formatting, tables become tables and
 * images (files in the page's folder or data: URLs) pictures.
 */
public class HtmlImporter extends DocumentImporter {

	/** Heading sizes in half points, h1 to h6. */
	private static final int[] HEADING_SIZES = { 48, 36, 28, 24, 20, 16 };

	/**
	 * Folder that relative image paths resolve against and must stay inside; null when load got no
	 * file name, and then image() reads no files.
	 */
	private File baseDir;
	/**
	 * Element that new paragraphs go into: the section, or the current cell while row() fills a
	 * table cell.
	 */
	private WordDocument.Element container;
	/**
	 * Open paragraph, or null between paragraphs so that paragraph() creates one when content
	 * arrives.
	 */
	private WordDocument.Element paragraph;
	/**
	 * Alignment given to new paragraphs ("left", "center", "right", "both"), or null to set none.
	 */
	private String jc;
	/**
	 * Paragraph style for new paragraphs, "Heading1" to "Heading6" inside h1 to h6, otherwise
	 * null.
	 */
	private String styleId;
	/**
	 * True inside pre: whitespace is kept and each newline starts a new paragraph.
	 */
	private boolean pre;
	/**
	 * Whether a collapsed space is owed before the next text in the open paragraph.
	 */
	private boolean spacePending;

	@Override
	public void load(byte[] data, String fileName, ImportCallback callback) {
		File file = (fileName != null) ? new File(fileName) : null;
		// A directory name is used as is; for a file name such as "docs/page.html" it is the
		// absolute path's parent, ".../docs".
		baseDir = (file == null) ? null : file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
		Document html;
		try {
			// A null charset lets jsoup detect the encoding; the base URI is the folder's file
			// URI, or empty without a folder.
			html = Jsoup.parse(new ByteArrayInputStream(data), null, (baseDir != null) ? baseDir.toURI().toString() : "");
		} catch (IOException | RuntimeException e) {
			// Both I/O failures and runtime exceptions from the parser are reported as a corrupted
			// file.
			throw new ImportException(ImportException.ERR_FILE_CORRUPTED, toFile(fileName), e);
		}
		document = new WordDocument();
		importInfo = new ImportInfo("text/html", fileName);
		container = document.getSection();
		// The body is walked with an empty RunFormat as the formatting every run inherits.
		children(html.body(), new RunFormat());
		endParagraph();
		if (callback != null)
			callback.progress(100);
	}

	/**
	 * Text in pre keeps its whole text with its newlines, while other text uses jsoup's text(),
	 * which normalises white space; nodes that are neither text nor elements, such as comments,
	 * are skipped.
	 */
	private void children(Element e, RunFormat f) {
		for (Node n : e.childNodes()) {
			if (n instanceof TextNode)
				text(pre ? ((TextNode)n).getWholeText() : ((TextNode)n).text(), f);
			else if (n instanceof Element)
				element((Element)n, f);
		}
	}

	private void element(Element e, RunFormat f) {
		String tag = e.normalName();
		switch (tag) {
		// These tags drop their whole subtree, content included.
		case "script": case "style": case "noscript": case "template": case "head":
			return;
		case "br":
			// A line break becomes a "\n" run in the open paragraph; clearing spacePending keeps
			// the following text from starting with a space.
			WordDocument.addRun(paragraph(), "\n", f);
			spacePending = false;
			return;
		case "img":
			image(e);
			return;
		case "table":
			// Tables get the parent's formatting f and not format(e, f); each cell derives its own
			// in row().
			table(e, f);
			return;
		default:
			break;
		}
		RunFormat g = format(e, f);
		// Tags that isBlock does not list, including unknown ones, only change the run formatting
		// and never break the paragraph.
		if (!isBlock(tag)) {
			children(e, g);
			return;
		}
		endParagraph();
		String savedJc = jc, savedStyle = styleId;
		boolean savedPre = pre;
		// Alignment changes only when the block sets one, so a nested block without an alignment
		// inherits its parent's.
		String align = align(e);
		if (align != null)
			jc = align;
		// Matches exactly "h" followed by a digit from 1 to 6: "h7" and "hr" do not set a heading
		// style.
		if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6')
			styleId = "Heading" + tag.charAt(1);
		// Or-assigned so that a block inside pre stays in pre mode.
		pre |= tag.equals("pre");
		children(e, g);
		// Ends the block's last paragraph so that text after the block starts a new one with the
		// restored alignment and style.
		endParagraph();
		jc = savedJc;
		styleId = savedStyle;
		pre = savedPre;
	}

	/**
	 * Tags that end the open paragraph before and after their content; an empty block such as hr
	 * creates no paragraph, because paragraph() is only called when content arrives.
	 */
	private static boolean isBlock(String tag) {
		switch (tag) {
		case "p": case "div": case "h1": case "h2": case "h3": case "h4": case "h5": case "h6":
		case "li": case "pre": case "blockquote": case "address": case "center": case "dt": case "dd":
		case "ul": case "ol": case "dl": case "section": case "article": case "header": case "footer":
		case "caption": case "hr": case "form": case "main": case "nav": case "aside": case "figure":
			return true;
		default:
			return false;
		}
	}

	/** The run formatting inside an element. */
	private static RunFormat format(Element e, RunFormat f) {
		// Works on a copy, so the parent's formatting stays unchanged for the content after this
		// element.
		RunFormat g = f.copy();
		String tag = e.normalName();
		switch (tag) {
		case "b": case "strong": case "th":
			g.bold = true;
			break;
		case "i": case "em": case "cite": case "var":
			g.italic = true;
			break;
		case "u": case "ins":
			g.underline = true;
			break;
		case "s": case "strike": case "del":
			g.strike = true;
			break;
		case "code": case "tt": case "kbd": case "samp": case "pre":
			g.font = "Courier New";
			break;
		case "font":
			if (e.hasAttr("face"))
				g.font = e.attr("face").split(",")[0].trim();
			if (e.hasAttr("color"))
				g.color = color(e.attr("color"));
			if (e.hasAttr("size"))
				g.halfPoints = fontSize(e.attr("size"));
			break;
		default:
			if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
				g.bold = true;
				// Headings are bold and sized by level: h2 gives index 1, which is 36 half points
				// (18 pt).
				g.halfPoints = HEADING_SIZES[tag.charAt(1) - '1'];
			}
			break;
		}
		// Inline style declarations run after the tag rules and so override them, e.g. b with
		// "font-weight: normal" ends up not bold; parts without a colon, including the one empty
		// part of a missing style, are skipped.
		for (String decl : e.attr("style").split(";")) {
			int colon = decl.indexOf(':');
			if (colon < 0)
				continue;
			String name = decl.substring(0, colon).trim().toLowerCase(Locale.ROOT);
			String value = decl.substring(colon + 1).trim().toLowerCase(Locale.ROOT);
			switch (name) {
			case "font-weight":
				// Numeric weights are bold from 600: "700" is bold and "400" is not; only the
				// leading number is read, so "650.5x" counts as 650.5.
				g.bold = value.equals("bold") || value.equals("bolder") || (value.matches("\\d.*") && Double.parseDouble(value.replaceAll("^(\\d+(\\.\\d+)?).*", "$1")) >= 600);
				break;
			case "font-style":
				g.italic = value.equals("italic") || value.equals("oblique");
				break;
			case "text-decoration":
				// One value sets both flags, so "underline" also clears strike-through and "none"
				// clears both.
				g.underline = value.contains("underline");
				g.strike = value.contains("line-through");
				break;
			case "color":
				g.color = color(value);
				break;
			case "font-family":
				// Read from the declaration before lowercasing to keep the family's case; quotes
				// are removed: "'Times New Roman', serif" gives Times New Roman.
				g.font = decl.substring(colon + 1).split(",")[0].trim().replace("\"", "").replace("'", "");
				break;
			case "font-size":
				// Points double into half points ("12pt" gives 24); pixels count 0.75 pt each, so
				// "16px" gives 24 half points; other units such as em or % leave the size
				// unchanged.
				if (value.endsWith("pt"))
					g.halfPoints = (int)Math.round(parse(value, 2) * 2);
				else if (value.endsWith("px"))
					g.halfPoints = (int)Math.round(parse(value, 2) * 1.5);
				break;
			default:
				break;
			}
		}
		return g;
	}

	/**
	 * Parses the value without its last unitLength characters; an unparsable number gives 0.
	 */
	private static double parse(String value, int unitLength) {
		try {
			return Double.parseDouble(value.substring(0, value.length() - unitLength).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** HTML font sizes 1 to 7 in half points. */
	private static int fontSize(String size) {
		// Half-point sizes for HTML sizes 1 to 7; a signed size is relative to 3.
		int[] sizes = { 16, 20, 24, 28, 36, 48, 72 };
		try {
			// "+2" gives 5 and thus 36; "-1" parses as -1 and gives 2, thus 20; "+9" gives 12,
			// which is clamped to 7, thus 72; anything unparsable returns 0.
			int n = size.startsWith("+") || size.startsWith("-") ? 3 + Integer.parseInt(size.replace("+", "")) : Integer.parseInt(size);
			return sizes[Math.max(1, Math.min(7, n)) - 1];
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A colour as #RRGGBB, #RGB, rgb(r, g, b) or one of the basic names, as RRGGBB. */
	static String color(String value) {
		// Names are matched case-insensitively; a name missing from the list returns null.
		String v = value.trim().toLowerCase(Locale.ROOT);
		switch (v) {
		case "black": return "000000";
		case "white": return "FFFFFF";
		case "red": return "FF0000";
		case "green": return "008000";
		case "blue": return "0000FF";
		case "yellow": return "FFFF00";
		case "gray": case "grey": return "808080";
		case "navy": return "000080";
		case "maroon": return "800000";
		case "purple": return "800080";
		default: break;
		}
		if (v.startsWith("#") && v.length() == 7)
			return v.substring(1).toUpperCase(Locale.ROOT);
		if (v.startsWith("#") && v.length() == 4)
			return ("" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3)).toUpperCase(Locale.ROOT);
		if (v.startsWith("rgb(") && v.endsWith(")")) {
			String[] c = v.substring(4, v.length() - 1).split(",");
			try {
				// Fewer than three parts or a non-integer part throws, and the catch turns that
				// into null; forms such as rgba fall through to null.
				return RunFormat.toHex(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim()));
			} catch (RuntimeException e) {
				return null;
			}
		}
		return null;
	}

	private static String align(Element e) {
		// Precedence: the align attribute, then the last text-align in the style, and a center
		// element overrides both.
		String a = e.attr("align").toLowerCase(Locale.ROOT);
		for (String decl : e.attr("style").split(";")) {
			int colon = decl.indexOf(':');
			if (colon > 0 && decl.substring(0, colon).trim().equalsIgnoreCase("text-align"))
				a = decl.substring(colon + 1).trim().toLowerCase(Locale.ROOT);
		}
		if (e.normalName().equals("center"))
			a = "center";
		// justify maps to "both"; any other value gives null, so the caller keeps the alignment it
		// already has.
		switch (a) {
		case "left": return "left";
		case "center": return "center";
		case "right": return "right";
		case "justify": return "both";
		default: return null;
		}
	}

	private WordDocument.Element paragraph() {
		// A paragraph is created at its first content, so it takes the jc and styleId in force at
		// that moment.
		if (paragraph == null) {
			paragraph = WordDocument.addParagraph(container, jc, styleId);
			// A space owed at the end of the previous paragraph is not carried into the new one.
			spacePending = false;
		}
		return paragraph;
	}

	private void endParagraph() {
		paragraph = null;
	}

	/** Adds text, collapsing white space between runs and dropping it at a paragraph's start. */
	private void text(String text, RunFormat f) {
		if (pre) {
			// The -1 limit keeps trailing empty strings, so "a\n\nb" gives "a", "" and "b", each
			// in its own paragraph, and an empty line in between still creates a paragraph.
			String[] lines = text.split("\n", -1);
			for (int i = 0; i < lines.length; i++) {
				if (i > 0)
					endParagraph();
				// An empty first segment adds nothing, so pre text that starts with a newline does
				// not leave an empty run in the open paragraph.
				if (!lines[i].isEmpty() || i > 0)
					WordDocument.addRun(paragraph(), lines[i], f);
			}
			return;
		}
		if (text.isEmpty())
			return;
		boolean leading = Character.isWhitespace(text.charAt(0));
		boolean trailing = Character.isWhitespace(text.charAt(text.length() - 1));
		String t = text.trim();
		if (t.isEmpty()) {
			// White space alone only owes a space, and only inside an open paragraph, so white
			// space at a paragraph's start is dropped.
			spacePending |= paragraph != null;
			return;
		}
		// With "Hello" open and text " world ", the run is " world" and spacePending becomes true
		// for the next text.
		if ((leading || spacePending) && paragraph != null)
			t = " " + t;
		WordDocument.addRun(paragraph(), t, f);
		spacePending = trailing;
	}

	private void table(Element table, RunFormat f) {
		// A table never continues the paragraph before it; its tbl is added to the current
		// container, so a table inside a cell nests in that cell.
		endParagraph();
		WordDocument.Element saved = container;
		String savedJc = jc, savedStyle = styleId;
		WordDocument.Element tbl = container.add("w:tbl");
		// Cells spanning rows: grid column -> { rows still to cover, columns }.
		Map<Integer, int[]> down = new HashMap<>();
		// Rows are taken directly under table or one level down in thead, tbody or tfoot; rows
		// nested any deeper are not read.
		for (Element child : table.children()) {
			if (child.normalName().equals("tr"))
				row(tbl, child, f, down);
			else if (child.normalName().matches("thead|tbody|tfoot")) {
				for (Element tr : child.children()) {
					if (tr.normalName().equals("tr"))
						row(tbl, tr, f, down);
				}
			}
		}
		// Restores the container the cells replaced, and the alignment and style the cells
		// overwrote.
		container = saved;
		jc = savedJc;
		styleId = savedStyle;
		endParagraph();
	}

	private void row(WordDocument.Element tbl, Element tr, RunFormat f, Map<Integer, int[]> down) {
		WordDocument.Element row = tbl.add("w:tr");
		// Cells continuing merges from rows above come first; col counts grid columns, with each
		// cell's span included.
		int col = cover(row, down, 0);
		for (Element td : tr.children()) {
			if (!td.normalName().equals("td") && !td.normalName().equals("th"))
				continue;
			int span = 1;
			try {
				// A missing or unparsable colspan stays 1, and 0 or a negative value becomes 1.
				span = Math.max(1, Integer.parseInt(td.attr("colspan").trim()));
			} catch (NumberFormatException e) {
				// no colspan
			}
			// Content that children adds below goes into this cell until the next cell or the end
			// of the table.
			container = WordDocument.addCell(row, span);
			int rows = 1;
			try {
				rows = Integer.parseInt(td.attr("rowspan").trim());
			} catch (NumberFormatException e) {
				// no rowspan
			}
			// A cell spanning rows starts a vertical merge, continued by a cell in each row below.
			if (rows > 1) {
				container.child("w:tcPr").add("w:vMerge", "restart");
				// Example: rowspan="3" at column 0 with span 1 records {2, 1}; each of the next
				// two rows begins with a continuing cell from cover, and the entry is then
				// removed.
				down.put(col, new int[] { rows - 1, span });
			}
			col = cover(row, down, col + span);
			// Each cell starts without a paragraph style, and with its own alignment or none.
			jc = align(td);
			styleId = null;
			endParagraph();
			// The cell's formatting is derived from the row's parent formatting, so th content
			// comes out bold.
			children(td, format(td, f));
			endParagraph();
		}
	}

	/** Adds the cells continuing vertical merges at grid column {@code col} and after; returns the column past them. */
	private static int cover(WordDocument.Element row, Map<Integer, int[]> down, int col) {
		// Each continuing cell takes the span recorded for the merge and advances col by it, so
		// several merges side by side are all covered; a cell whose count reaches zero ends its
		// merge.
		for (int[] d; (d = down.get(col)) != null; col += d[1]) {
			WordDocument.Element tc = WordDocument.addCell(row, d[1]);
			tc.child("w:tcPr").add("w:vMerge");
			// The continuing cell gets an empty paragraph of its own, since no HTML content fills
			// it.
			tc.add("w:p");
			if (--d[0] == 0)
				down.remove(col);
		}
		return col;
	}

	/** Adds an image that is a file in the page's folder or a data: URL; other images are left out. */
	private void image(Element img) {
		String src = img.attr("src");
		byte[] data = null;
		String type = null;
		try {
			// Example: "data:image/png;base64,..." gives type "png" (the text between the
			// 11-character prefix and the first ';'); the MIME decoder accepts line breaks in the
			// payload.
			if (src.startsWith("data:image/") && src.contains(";base64,")) {
				type = src.substring(11, src.indexOf(';'));
				data = Base64.getMimeDecoder().decode(src.substring(src.indexOf(',') + 1).trim());
			} else if (!src.isEmpty() && !src.contains("://")) {
				File f = new File(src);
				if (!f.isAbsolute() && baseDir != null)
					f = new File(baseDir, src);
				// A file is read only when baseDir is set and the file's canonical path lies
				// inside baseDir's canonical path.
				if (f.isFile() && baseDir != null && f.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath())) {
					data = Files.readAllBytes(f.toPath());
					// The type is the lowercased extension; a name without a dot yields the whole
					// name.
					type = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
				}
			}
		} catch (IOException | IllegalArgumentException e) {
			data = null;
		}
		if (data == null)
			return;
		double w = 0, h = 0;
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image != null) {
				// Pixels are scaled by 0.75 to points, 72 per 96; a 40-pixel image gives 30.
				w = image.getWidth() * 0.75;
				h = image.getHeight() * 0.75;
			}
		} catch (IOException e) {
			// size from the attributes only
		}
		// Only width and height attributes made of digits override the decoded size: width="200"
		// gives 150. Without a decodable image or these attributes the size stays 0.
		if (img.hasAttr("width") && img.attr("width").matches("\\d+"))
			w = Integer.parseInt(img.attr("width")) * 0.75;
		if (img.hasAttr("height") && img.attr("height").matches("\\d+"))
			h = Integer.parseInt(img.attr("height")) * 0.75;
		// addPicture stores the bytes under the type, with "jpg" written as "jpeg", and returns
		// the name that the picture run refers to.
		String name = addPicture(data, type.equals("jpg") ? "jpeg" : type, w, h);
		WordDocument.addPicture(paragraph(), name, w, h);
	}
}
