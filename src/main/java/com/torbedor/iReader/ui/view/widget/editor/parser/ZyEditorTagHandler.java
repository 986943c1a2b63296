/*
 * Receives the parse events of Html.fromHtml and builds the editor's spans into its output.
 * handleTag runs for the first unknown tag, keeps the output and makes this object the reader's
 * content handler, so later element events go to openTag and closeTag and text goes to characters.
 * Opening tags leave zero-length marks at the current end; closing tags find the last mark of
 * their kind and turn the text since it into style, emoticon, book or picture spans. mode selects
 * the emoticon handling, and a ParserResultInfo, if given, supplies the lists that book and
 * picture ids index into.
 */
package com.torbedor.iReader.ui.view.widget.editor.parser;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ImgInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEmotCharSpan;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEmotImgSpan;
import com.torbedor.iReader.ui.view.widget.editor.extItem.ZyBookSpan;
import com.torbedor.iReader.ui.view.widget.editor.extItem.ZyImgSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ZyEditorTagHandler implements Html.TagHandler, ContentHandler {

	/**
	 * Written by ZyEditorParser.appendSpanRun and matched, ignoring case, by openSpan.
	 */
	public static final String STYLE_KEY_BOLD = "font-weight";
	public static final String STYLE_VALUE_BOLD = "bold";
	public static final String STYLE_KEY_ITALIC = "font-style";
	public static final String STYLE_VALUE_ITALIC = "italic";
	public static final String STYLE_KEY_COLOR = "color";
	public static final String STYLE_KEY_SIZE = "font-size";
	/**
	 * A book or picture element's text is a prefix, a positive id and a closing delimiter;
	 * parseBook and parseImg read the id between them.
	 */
	public static final String CONTENT_IMG_PRE = "{$\u56fe\u7247";
	public static final String CONTENT_IMG_AFTER = "$}";
	public static final String CONTENT_BOOK_PRE = "{$\u4e66\u7c4d";
	public static final String CONTENT_BOOK_AFTER = "$}";
	private static final String TAG_EMOT = "zyemot";
	private static final String TAG_BOOK = "zybook";
	private static final String TAG_IMG = "zyimg";
	/**
	 * Set only in mode 3 between zyemot tags, sending their text through the simple emoticon
	 * format.
	 */
	private boolean inEmot;
	/**
	 * Set by handleTag to the output Html.fromHtml fills; every other method writes into it, so
	 * handleTag must run before any other event.
	 */
	private SpannableStringBuilder builder;
	/**
	 * 1 turns emoticons into image spans, 3 only rewrites emoticon text and ignores every other
	 * tag, and any other value gives character emoticon spans.
	 */
	private int mode = 1;
	/**
	 * Applied to image emoticon spans only when above zero; with -1 setMaxSize is never called.
	 */
	private int maxEmotSize = -1;
	private ParserResultInfo parserInfo;

	public ZyEditorTagHandler() {
		this(1);
	}

	public ZyEditorTagHandler(int tagHandlerMode) {
		this(tagHandlerMode, -1);
	}

	public ZyEditorTagHandler(int tagHandlerMode, int maxPlaceHolderSize) {
		this(tagHandlerMode, maxPlaceHolderSize, null);
	}

	public ZyEditorTagHandler(int tagHandlerMode, int maxPlaceHolderSize, ParserResultInfo info) {
		mode = tagHandlerMode;
		maxEmotSize = maxPlaceHolderSize;
		parserInfo = info;
	}

	/**
	 * Empty types used only as zero-length marks, one per tag kind, so lastSpan can find the open
	 * tag a closing tag belongs to.
	 */
	private static class Zyemot {
	}

	private static class Zyimg {
	}

	private static class Zybook {
	}

	/**
	 * Style read from a span's style attribute; the tag handler also sets it as the open-span
	 * mark, and ZyEditorParser fills one per style run.
	 */
	public static class Span {

		public boolean isBold = false;
		public boolean isItalic = false;
		public boolean isSetColor = false;
		public int fontColor;
		public boolean isSetSize = false;
		public int fontSize;
	}

	/**
	 * Document, prefix, whitespace, locator and entity events are ignored; only elements and
	 * character data change the output.
	 */
	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		openTag(localName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		closeTag(localName);
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(ch[i + start]);
		}
		if (3 == mode && inEmot) {
			/** 处理表情的简单格式，这里不需要处理尖括号，直接生成表情就可以了 **/
			String emot = sb.toString();
			emot = ZyEditorHelper.getEmotSimpleFormat(emot);
			builder.append(emot);
		} else {
			String value = sb.toString();
			// Outside mode-3 emoticons, &lt; and &gt; left in the text become angle brackets
			// again, reversing appendEscaped in ZyEditorParser.
			value = value.replaceAll("&lt;", "<");
			value = value.replaceAll("&gt;", ">");
			builder.append(value);
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// The cast assumes the output is a SpannableStringBuilder. Once this object is the content
		// handler, Html's own tag handling no longer runs, so tags not listed in openTag and
		// closeTag add no styling, and the closing zybody matches none of them.
		builder = (SpannableStringBuilder) output;
		xmlReader.setContentHandler(this);
	}

	private void openTag(String tag, Attributes attr) {
		if (3 == mode) {
			// 简单表情模式下只记录是否处于表情标签内
			if (tag.equalsIgnoreCase(TAG_EMOT)) {
				inEmot = true;
			}
		} else {
			// A br adds its newline on close only, giving one line break per element.
			if (tag.equalsIgnoreCase("br")) {
				// do nothing
			} else if (tag.equalsIgnoreCase("p")) {
				// p and div call appendParagraphBreak on open and close; since it never goes past
				// two trailing newlines, adjacent blocks share one blank line.
				appendParagraphBreak(builder);
			} else if (tag.equalsIgnoreCase("div")) {
				appendParagraphBreak(builder);
			} else if (tag.equalsIgnoreCase("span")) {
				openSpan(builder, attr);
			} else if (tag.equalsIgnoreCase(TAG_EMOT)) {
				attachMarker(builder, new Zyemot());
			} else if (tag.equalsIgnoreCase(TAG_BOOK)) {
				attachMarker(builder, new Zybook());
			} else if (tag.equalsIgnoreCase(TAG_IMG)) {
				attachMarker(builder, new Zyimg());
			}
		}
	}

	private void closeTag(String tag) {
		if (3 == mode) {
			if (tag.equalsIgnoreCase(TAG_EMOT)) {
				inEmot = false;
			}
		} else {
			if (tag.equalsIgnoreCase("br")) {
				appendLineBreak(builder);
			} else if (tag.equalsIgnoreCase("p")) {
				appendParagraphBreak(builder);
			} else if (tag.equalsIgnoreCase("div")) {
				appendParagraphBreak(builder);
			} else if (tag.equalsIgnoreCase("span")) {
				closeSpan(builder);
			} else if (tag.equalsIgnoreCase(TAG_EMOT)) {
				closeEmot(builder, mode, maxEmotSize);
			} else if (tag.equalsIgnoreCase(TAG_BOOK)) {
				closeBook(builder, parserInfo);
			} else if (tag.equalsIgnoreCase(TAG_IMG)) {
				closeImg(builder, parserInfo);
			}
		}
	}

	/**
	 * Ends the text in exactly two newlines unless it is empty: "ab" becomes "ab\n\n", "ab\n"
	 * gains one, "ab\n\n" and "" are unchanged.
	 */
	private static void appendParagraphBreak(SpannableStringBuilder text) {
		int len = text.length();
		if (len >= 1 && text.charAt(len - 1) == '\n') {
			if (len >= 2 && text.charAt(len - 2) == '\n') {
				return;
			}
			text.append("\n");
		} else {
			if (len != 0) {
				text.append("\n\n");
			}
		}
	}

	private static void appendLineBreak(SpannableStringBuilder text) {
		text.append("\n");
	}

	private static void attachMarker(SpannableStringBuilder text, Object marker) {
		int len = text.length();
		// A zero-length SPAN_MARK_MARK span keeps its offset when text is inserted there, so at
		// the closing tag its start still marks where the element's text began.
		text.setSpan(marker, len, len, Spannable.SPAN_MARK_MARK);
	}

	/**
	 * Returns the last span of that kind that getSpans reports over the whole text, which the
	 * closing tag pairs with; null means no matching open tag, and every caller then does nothing.
	 */
	private static Object lastSpan(Spanned text, Class kind) {
		Object objs[] = text.getSpans(0, text.length(), kind);
		if (objs.length == 0) {
			return null;
		} else {
			return objs[objs.length - 1];
		}
	}

	private static void openSpan(SpannableStringBuilder text, Attributes attr) {

		String style = attr.getValue("style");
		if (StringUtil.isEmpty(style)) {
			return;
		}
		// For "font-weight: bold; color:#ff0000" each pair is split on ':' and trimmed, giving
		// isBold and a parsed color; pairs without exactly one colon are skipped.
		String[] keyAndValue = style.split(";");
		Span span = new Span();
		for (String s : keyAndValue) {
			String[] kv = s.split(":");
			if (kv.length == 2) {
				kv[0] = kv[0].trim();
				kv[1] = kv[1].trim();
				if (STYLE_KEY_BOLD.equalsIgnoreCase(kv[0])) {
					if (STYLE_VALUE_BOLD.equalsIgnoreCase(kv[1])) {
						span.isBold = true;
					}
				} else if (STYLE_KEY_ITALIC.equalsIgnoreCase(kv[0])) {
					if (STYLE_VALUE_ITALIC.equalsIgnoreCase(kv[1])) {
						span.isItalic = true;
					}
				} else if (STYLE_KEY_SIZE.equalsIgnoreCase(kv[0])) {
					try {
						// Only px sizes are read, "14px" giving 14; other units are ignored, and a
						// bad number, like a color parseColor rejects, is swallowed by the catch.
						if (kv[1].endsWith("px")) {
							span.isSetSize = true;
							String value = kv[1].substring(0, kv[1].length() - 2);
							span.fontSize = Integer.parseInt(value);
						}
					} catch (Exception e) {
					}
				} else if (STYLE_KEY_COLOR.equalsIgnoreCase(kv[0])) {
					try {
						if (kv[1].startsWith("#")) {
							span.isSetColor = true;
							span.fontColor = Color.parseColor(kv[1]);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		int where = text.length();
		text.setSpan(span, where, where, Spannable.SPAN_MARK_MARK);
	}

	private static void closeSpan(SpannableStringBuilder text) {
		Object obj = lastSpan(text, Span.class);
		if (obj == null) {
			return;
		}

		int where = text.getSpanStart(obj);
		int len = text.length();
		// Only a non-empty range is styled: the mark is replaced by one Android span per set
		// property, bold and italic as separate StyleSpans. EXCLUSIVE_EXCLUSIVE keeps later
		// appended text from extending them, and these are the span types appendSpanRun reads
		// back.
		if (where >= 0 && len > where) {
			text.removeSpan(obj);
			Span span = (Span) obj;

			if (span.isBold) {
				text.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (span.isItalic) {
				text.setSpan(new StyleSpan(Typeface.ITALIC), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (span.isSetColor) {
				text.setSpan(new ForegroundColorSpan(span.fontColor), where, len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (span.isSetSize) {
				text.setSpan(new AbsoluteSizeSpan(span.fontSize), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static void closeEmot(SpannableStringBuilder text, int mode, int maxPlaceHolderSize) {

		Object obj = lastSpan(text, Zyemot.class);
		if (obj == null) {
			return;
		}

		int where = text.getSpanStart(obj);
		int len = text.length();
		if (where >= 0 && len > where) {
			text.removeSpan(obj);

			// The text between the tags is passed to the emoticon span, which then covers that
			// same range.
			String content = text.subSequence(where, len).toString();
			if (1 == mode) {
				/** 如果是表情模式，把span设为表情ZyEmotImgSpan **/
				ZyEmotImgSpan span = new ZyEmotImgSpan(content);
				if (maxPlaceHolderSize > 0) {
					span.setMaxSize(maxPlaceHolderSize);
				}
				text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				/** 否则设为字符串表情ZyEmotCharSpan **/
				ZyEmotCharSpan span = new ZyEmotCharSpan(content);
				text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static void closeBook(SpannableStringBuilder text, ParserResultInfo parserInfo) {

		Object obj = lastSpan(text, Zybook.class);
		if (obj == null) {
			return;
		}

		int where = text.getSpanStart(obj);
		int len = text.length();
		if (where >= 0 && len > where) {
			text.removeSpan(obj);

			String content = text.subSequence(where, len).toString();

			// If no span is made the placeholder stays in the output as plain text.
			ZyBookSpan span = parseBook(content, parserInfo);
			if (span != null) {
				text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static ZyBookSpan parseBook(String content, ParserResultInfo parserInfo) {
		ZyBookSpan span = null;

		if (parserInfo == null || parserInfo.bookList == null || parserInfo.bookList.size() <= 0) {
			return span;
		}
		if (StringUtil.isEmpty(content)) {
			return span;
		}

		try {
			// The id lies between CONTENT_BOOK_PRE and the first CONTENT_BOOK_AFTER, so a prefix,
			// "2" and the delimiter give bid 2 and bookList.get(1). A missing delimiter, a
			// non-numeric id or an index out of range throws, and the catch returns null.
			int endIndex = content.indexOf(CONTENT_BOOK_AFTER);
			String placeHolderId = content.substring(CONTENT_BOOK_PRE.length(), endIndex);
			int bid = Integer.parseInt(placeHolderId);

			BookInsertInfo insertInfo = parserInfo.bookList.get(bid - 1);
			if (insertInfo != null) {
				span = new ZyBookSpan(insertInfo);
			}
		} catch (Exception e) {
			span = null;
		}

		return span;
	}

	private static void closeImg(SpannableStringBuilder text, ParserResultInfo parserInfo) {

		Object obj = lastSpan(text, Zyimg.class);
		if (obj == null) {
			return;
		}

		int where = text.getSpanStart(obj);
		int len = text.length();
		if (where >= 0 && len > where) {
			text.removeSpan(obj);

			String content = text.subSequence(where, len).toString();

			ZyImgSpan span = parseImg(content, parserInfo);
			if (span != null) {
				text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static ZyImgSpan parseImg(String content, ParserResultInfo parserInfo) {
		ZyImgSpan span = null;

		if (parserInfo == null || parserInfo.picList == null || parserInfo.picList.size() <= 0) {
			return span;
		}

		if (StringUtil.isEmpty(content)) {
			return span;
		}

		try {
			int endIndex = content.indexOf(CONTENT_IMG_AFTER);
			// Works like parseBook with the picture delimiters: id n selects picList.get(n - 1),
			// and any failure gives null.
			String placeHolderId = content.substring(CONTENT_IMG_PRE.length(), endIndex);
			int pid = Integer.parseInt(placeHolderId);

			ImgInsertInfo info = parserInfo.picList.get(pid - 1);
			if (info != null) {
				span = new ZyImgSpan(info);
			}
		} catch (Exception e) {
			span = null;
		}

		return span;
	}

}
