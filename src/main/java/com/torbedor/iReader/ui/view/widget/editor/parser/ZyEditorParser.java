/*
 * Converts between the editor's HTML-like markup and Android Spanned text in both directions.
 * fromHtml wraps the markup in a zybody element and hands it to Html.fromHtml with a
 * ZyEditorTagHandler, which takes over parsing and builds the spans. toHtml walks the Spanned by
 * paragraph, then by newline run, then by character-style run. It appends to the builder of a new
 * ParserResultInfo, whose content is set once at the end. Style keys and placeholder delimiters
 * come from ZyEditorTagHandler, so both directions use one format.
 */
package com.torbedor.iReader.ui.view.widget.editor.parser;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StyleSpan;

import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEmotCharSpan;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEmotImgSpan;
import com.torbedor.iReader.ui.view.widget.editor.extItem.ZyBookSpan;
import com.torbedor.iReader.ui.view.widget.editor.extItem.ZyImgSpan;

public class ZyEditorParser {

	/**
	 * With no ParserResultInfo the handler has no book or picture lists, so zybook and zyimg
	 * elements stay as plain placeholder text.
	 */
	public static Spanned fromHtml(String htmlStr, int tagHandlerMode, int maxPlaceHolderSize) {
		return Html.fromHtml(wrapBody(htmlStr), null, new ZyEditorTagHandler(tagHandlerMode, maxPlaceHolderSize));
	}

	/**
	 * resultInfo lets the handler resolve book and picture placeholder ids against its lists; a
	 * null resultInfo is parsed as empty markup.
	 */
	public static Spanned fromHtml(ParserResultInfo resultInfo, int tagHandlerMode, int maxPlaceHolderSize) {
		String html = "";
		if (resultInfo != null) {
			html = resultInfo.content;
		}
		return Html.fromHtml(wrapBody(html), null,
				new ZyEditorTagHandler(tagHandlerMode, maxPlaceHolderSize, resultInfo));
	}

	/** 把前后body标签加上 **/
	private static String wrapBody(String content) {
		if (content == null) {
			content = "";
		}
		// Only &quot; is unescaped here; &lt; and &gt; stay escaped so the HTML parser keeps them
		// as text, and the tag handler turns them back into angle brackets.
		content = content.replaceAll("&quot;", "\"");
		StringBuilder sb = new StringBuilder();
		// zybody is not a tag Html.fromHtml handles itself, so it calls the tag handler before any
		// content, and the handler then receives every later parse event.
		sb.append("<zybody>");
		sb.append(content);
		sb.append("</zybody>");
		return sb.toString();
	}

	public static ParserResultInfo toHtml(Spanned text) {
		ParserResultInfo resultInfo = new ParserResultInfo();
		appendParagraphs(resultInfo, text);
		resultInfo.content = resultInfo.contentBuilder.toString();
		return resultInfo;
	}

	/** 把对象转换为原始的html字符串，由字符串的段落开始 **/
	private static void appendParagraphs(ParserResultInfo resultInfo, Spanned text) {
		int len = text.length();

		// Each pass runs to the next start or end of a ParagraphStyle span; an empty text writes
		// nothing.
		for (int i = 0; i < len; ) {
			int next = text.nextSpanTransition(i, len, ParagraphStyle.class);
			appendLines(resultInfo, text, i, next);
			i = next;
		}
	}

	private static void appendLines(ParserResultInfo resultInfo, Spanned text, int start, int end) {
		int len = end;
		int newline;
		// Splits the range into pieces that each end with a run of newlines: "ab\n\ncd" gives "ab"
		// with two newlines, written as "ab<br><br>", then "cd" with none.
		for (int i = start; i < len; i = newline) {
			newline = TextUtils.indexOf(text, '\n', i, len);
			if (newline < 0) {
				newline = len;
			}

			int next;
			// Counts the newlines in the run and steps past them, so newline - next is where the
			// piece's own text ends.
			for (next = 0; newline < len && text.charAt(newline) == '\n'; next++) {
				newline++;
			}

			appendSpanRun(resultInfo, text, i, newline - next, next);
		}
	}

	private static void appendSpanRun(ParserResultInfo resultInfo, Spanned text, int start, int end, int newline) {

		for (int i = start; i < end; ) {
			// Each step covers text whose set of character-style spans does not change, so one
			// span tag can describe it.
			int next = text.nextSpanTransition(i, end, CharacterStyle.class);
			CharacterStyle[] style = text.getSpans(i, next, CharacterStyle.class);
			boolean needSpan = false;
			boolean isAppendSuccess = false;
			ZyEditorTagHandler.Span cSpan = new ZyEditorTagHandler.Span();
			for (int j = 0; j < style.length; j++) {
				if (style[j] instanceof StyleSpan) {
					int s = ((StyleSpan) style[j]).getStyle();
					if ((s & Typeface.BOLD) != 0) {
						cSpan.isBold = true;
						needSpan = true;
					}
					if ((s & Typeface.ITALIC) != 0) {
						cSpan.isItalic = true;
						needSpan = true;
					}
				} else if (style[j] instanceof ForegroundColorSpan) {
					cSpan.isSetColor = true;
					cSpan.fontColor = ((ForegroundColorSpan) style[j]).getForegroundColor();
					needSpan = true;
				} else if (style[j] instanceof AbsoluteSizeSpan) {
					cSpan.isSetSize = true;
					cSpan.fontSize = ((AbsoluteSizeSpan) style[j]).getSize();
					needSpan = true;
				} else if (style[j] instanceof ZyEmotImgSpan) {
					resultInfo.contentBuilder.append("<zyemot>");
					resultInfo.contentBuilder.append(((ZyEmotImgSpan) style[j]).getSource());
					resultInfo.contentBuilder.append("</zyemot>");
					isAppendSuccess = true;
				} else if (style[j] instanceof ZyEmotCharSpan) {
					resultInfo.contentBuilder.append("<zyemot>");
					resultInfo.contentBuilder.append(((ZyEmotCharSpan) style[j]).getSource());
					resultInfo.contentBuilder.append("</zyemot>");
					isAppendSuccess = true;
				} else if (style[j] instanceof ZyBookSpan) {
					ZyBookSpan span = (ZyBookSpan) style[j];
					int id = resultInfo.addBook(span);
					// Only a positive id gets a placeholder, which the tag handler reads back as a
					// 1-based index into its lists; the run's text is dropped either way.
					if (id > 0) {
						resultInfo.contentBuilder.append("<zybook>");
						resultInfo.contentBuilder.append(ZyEditorTagHandler.CONTENT_BOOK_PRE);
						resultInfo.contentBuilder.append(id);
						resultInfo.contentBuilder.append(ZyEditorTagHandler.CONTENT_BOOK_AFTER);
						resultInfo.contentBuilder.append("</zybook>");
					}
					isAppendSuccess = true;
				} else if (style[j] instanceof ZyImgSpan) {
					ZyImgSpan span = (ZyImgSpan) style[j];
					int id = resultInfo.addImg(span);
					if (id > 0) {
						resultInfo.contentBuilder.append("<zyimg>");
						resultInfo.contentBuilder.append(ZyEditorTagHandler.CONTENT_IMG_PRE);
						resultInfo.contentBuilder.append(id);
						resultInfo.contentBuilder.append(ZyEditorTagHandler.CONTENT_IMG_AFTER);
						resultInfo.contentBuilder.append("</zyimg>");
					}
					isAppendSuccess = true;
				}
			}
			if (!isAppendSuccess) {
				if (needSpan) {
					resultInfo.contentBuilder.append("<span style=\"");
					String styleInfo = "";

					StringBuilder sb = new StringBuilder();
					/** 增加粗体样式 **/
					if (cSpan.isBold) {
						sb.append(ZyEditorTagHandler.STYLE_KEY_BOLD);
						sb.append(":");
						sb.append(ZyEditorTagHandler.STYLE_VALUE_BOLD);
						sb.append(";");
					}
					/** 增加斜体样式 **/
					if (cSpan.isItalic) {
						sb.append(ZyEditorTagHandler.STYLE_KEY_ITALIC);
						sb.append(":");
						sb.append(ZyEditorTagHandler.STYLE_VALUE_ITALIC);
						sb.append(";");
					}
					/** 增加字体颜色 **/
					if (cSpan.isSetColor) {
						int fontColor = cSpan.fontColor;
						// Adding 0x1000000 to an opaque ARGB color wraps away the FF alpha byte:
						// 0xFFFF0000 gives ff0000, and black 0xFF000000 gives 0, which the loop
						// pads to 000000.
						String hexColor = Integer.toHexString(fontColor + 0x1000000);
						while (hexColor.length() < 6) {
							hexColor = "0" + hexColor;
						}
						sb.append(ZyEditorTagHandler.STYLE_KEY_COLOR);
						sb.append(":#");
						sb.append(hexColor);
						sb.append(";");
					}
					/** 增加字体大小 **/
					if (cSpan.isSetSize) {
						int fontColor = cSpan.fontColor;
						String hexColor = Integer.toHexString(fontColor + 0x1000000);
						while (hexColor.length() < 6) {
							hexColor = "0" + hexColor;
						}
						sb.append(ZyEditorTagHandler.STYLE_KEY_SIZE);
						sb.append(":");
						// Written in pixels, the unit openSpan reads back into an
						// AbsoluteSizeSpan.
						sb.append(cSpan.fontSize);
						sb.append("px;");
					}
					styleInfo = sb.toString();
					if (!TextUtils.isEmpty(styleInfo)) {
						// Drops the final semicolon, so "font-weight:bold;color:#ff0000;" ends as
						// "font-weight:bold;color:#ff0000".
						styleInfo = styleInfo.substring(0, styleInfo.length() - 1);
					}
					resultInfo.contentBuilder.append(styleInfo);
					resultInfo.contentBuilder.append("\">");
				}

				appendEscaped(resultInfo.contentBuilder, text, i, next);

				if (needSpan) {
					resultInfo.contentBuilder.append("</span>");
				}
			}
			i = next;
		}

		for (int i = 0; i < newline; i++) {
			resultInfo.contentBuilder.append("<br>");
		}
	}

	/**
	 * Only '<' and '>' (char codes 60 and 62) become entities, so plain text cannot be read back
	 * as tags; every other character is copied unchanged.
	 */
	private static void appendEscaped(StringBuilder out, CharSequence text, int start, int end) {
		for (int i = start; i < end; ) {
			char c = text.charAt(i);
			if (c == 60) {
				out.append("&lt;");
			} else if (c == 62) {
				out.append("&gt;");
			} else {
				out.append(c);
			}
			i++;
		}
	}
}
