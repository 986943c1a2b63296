/*
 * Extends EditText to edit text that mixes plain characters, bold and red runs, emoticons, and
 * image or book cards drawn by ReplacementSpans over placeholder characters, and to save and
 * restore that content through ZyEditorParser and drafts. Each constructor installs one internal
 * TextWatcher; its callbacks apply pending styles, drop typed newlines, delete partly erased spans
 * and update cursor visibility, then forward to an optional IZyTextWatcher. Touch handling finds
 * the ZyReplacementSpan under a press and gives it a short, unmoved click. An optional fixed
 * prefix is reinserted by setText, kept out of reach by key and selection overrides, and stripped
 * when text is read. Span counts and the style under the selection are pushed to
 * IZyUIUpdateListener, and input length is limited by getLength rather than raw characters.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEmotCharSpan;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEmotImgSpan;
import com.torbedor.iReader.ui.view.widget.editor.extItem.ZyBookSpan;
import com.torbedor.iReader.ui.view.widget.editor.extItem.ZyImgSpan;
import com.torbedor.iReader.ui.view.widget.editor.extItem.ZyReplacementSpan;
import com.torbedor.iReader.ui.view.widget.editor.parser.ZyEditorParser;

/**
 * 支持表情、图片、书籍插入及加粗、红色样式的编辑器
 */
@SuppressLint("AppCompatCustomView")
public class ZyEditText extends EditText {
    /**
     * Compared by notifyBookCount: once the number of ZyBookSpans reaches 10,
     * updateInsertBook(true) is reported.
     */
    public static final int MAX_INSERT_BOOK = 10;
    /**
     * Compared by notifyImgCount in the same way for ZyImgSpans.
     */
    public static final int MAX_INSERT_IMG = 10;
    /**
     * A single character that inputImg and inputBookItem insert so a span has text to cover;
     * insertNewlineAfter adds its length to a span start to find the position right after the
     * span.
     */
    private static final String PLACEHOLDER = "a";//图片,标签此处都使用占位字符
    private static final String NEWLINE = "\n";
    private static final int PADDING = Util.dipToPixel2(2);
    /**
     * 点击span的最长时间
     */
    private static final long CLICK_TIMEOUT = 400;
    /**
     * Distance in pixels a pointer may travel from the ACTION_DOWN point before the gesture counts
     * as a move; onTouchEvent compares it squared against the squared distance.
     */
    private static final int TOUCH_SLOP = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();
    //记录上次点击的坐标
    private final int[] lastTouchPos = new int[2];
    //上次按下的时间
    private long lastTouchTime;
    /**
     * Set once a drag passes TOUCH_SLOP; it makes ACTION_UP skip the span click and EditText, and
     * makes the long-click listener report the event as handled.
     */
    boolean touchMoved = false;
    /**
     * Whether the span under the last press accepted the touch in interceptTouchEvent; read on
     * ACTION_UP to decide whether the span gets handleTouchEvent.
     */
    private boolean spanIntercepted = false;
    //加粗、红色
    private int styleFlags;
    /**
     * Bits of styleFlags: BOLD_FLAG is 1 and RED_FLAG is 2, so a value of 3 means both styles are
     * pending for typed text. The same values are passed as the type argument of cleanStyle and
     * clearStyleSpans.
     */
    private static final int BOLD_FLAG = 1;
    private static final int RED_FLAG = 2;
    /**
     * External watcher, called after the internal handling in each callback; span inserts also
     * call its afterTextChanged directly once the span is in place.
     */
    IZyTextWatcher textWatcher;
    //内部文本监听
    private TextWatcher internalWatcher;
    /**
     * Created lazily by getSpanCallback and shared by every span that this view binds.
     */
    private ZyReplacementSpan.Callback spanCallback;
    /**
     * When true, Enter editor actions are consumed, a typed newline is deleted in onTextChange,
     * and newlines are stripped from pasted text.
     */
    boolean enterDisabled;
    /**
     * Receives style state on selection changes and insert-limit state from the count methods;
     * while null, those updates are skipped.
     */
    private IZyUIUpdateListener uiUpdateListener;
    IZyOnLongClickListener longClickListener;
    //固定前缀
    private String fixPre;
    /**
     * Created by setFixPre with the caller's colour and laid over characters 0 to fixPre.length()
     * each time setText reinserts the prefix.
     */
    private ForegroundColorSpan fixPreSpan;

    /**
     * Notified from the span callback's onImgReady, only when isAllImgReady returns true at that
     * moment.
     */
    ISpanResourceReadyListener spanResourceListener;
    /**
     * Draft key stored by setTextFromCache; saveCache and deleteCache do nothing while it is
     * empty, and deleteCache clears it.
     */
    private String cacheKey;
    //草稿额外信息
    public String mDraftExt;

    /**
     * Each constructor passes its arguments to the matching EditText constructor and then calls
     * initListeners, so every instance gets the internal watcher, editor-action listener and
     * long-click listener.
     */
    public ZyEditText(Context context) {
        super(context);
        initListeners();
    }

    public ZyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public ZyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    /**
     * The four-argument View constructor exists only from API 21.
     */
    @TargetApi(21)
    public ZyEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initListeners();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the content can scroll, the parent is asked not to intercept this gesture so drags
        // scroll this view instead of an enclosing container; dispatch then proceeds normally.
        if (isScrollable()) {
            //内容可滚动时，禁止父控件拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isScrollable() {
        // Before the first layout pass there is no Layout, so nothing can scroll yet.
        if (getLayout() == null) {
            return false;
        }
        final int offset = getScrollY();
        // range is how far the laid-out text exceeds the padded view height. Example: layout
        // height 900, view height 500 and paddings 20 and 20 give 900 - 460 = 440, and scrollY 0
        // passes offset < 439. Text shorter than the view gives a negative range, which with
        // scrollY 0 fails both tests.
        final int range = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
        if (range == 0) {
            return false;
        } else {
            return offset > 0 || offset < range - 1;
        }
    }

    /**
     * 取得点击坐标x,y下的类似于span对象
     */
    @Nullable
    private ZyReplacementSpan getSpanAt(int x, int y) {
        // View coordinates are moved into layout coordinates, mapped to a line and then to a
        // character offset inside it.
        final int contentX = toContentX(x);
        final int contentY = toContentY(y);
        final Layout layout = getLayout();
        final int line = layout.getLineForVertical(contentY);
        final int offset = layout.getOffsetForHorizontal(line, contentX);
        ZyReplacementSpan[] spans = getEditableText().getSpans(offset, offset, ZyReplacementSpan.class);
        // When several ZyReplacementSpans cover that offset, the last one returned by getSpans is
        // used; none gives null.
        return spans != null && spans.length > 0 ? spans[spans.length - 1] : null;
    }

    private int toContentX(int x) {
        // Removes the total left padding and adds horizontal scroll. Example: touch x 100, padding
        // 16, scrollX 0 gives 84.
        return x - getTotalPaddingLeft() + getScrollX();
    }

    private int toContentY(int y) {
        // Same for y. Example: touch y 50, padding 10, scrolled down 300 gives 340.
        return y - getTotalPaddingTop() + getScrollY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录上次点击的坐标
                lastTouchPos[0] = x;
                lastTouchPos[1] = y;
                touchMoved = false;
                // At press time the span itself decides, from content coordinates, whether it
                // wants this touch.
                ZyReplacementSpan spanAt = getSpanAt(x, y);
                if (spanAt != null) {
                    spanIntercepted = spanAt.interceptTouchEvent(toContentX(x), toContentY(y));
                }
                // Press time, checked against CLICK_TIMEOUT on release.
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastTouchPos[0];
                int dy = y - lastTouchPos[1];
                // Squared distance against squared slop. Example: if the slop were 8, a move of
                // (6, 6) gives 36 + 36 = 72, above 64, so it counts as moved.
                if ((dx * dx) + (dy * dy) > TOUCH_SLOP * TOUCH_SLOP) {
                    touchMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchMoved) {
                    // A drag ends here with true, so EditText never sees this ACTION_UP.
                    return true;
                }
                // The span gets the click only if it intercepted at ACTION_DOWN, the release comes
                // within 400 ms, and a span is found again at the release point.
                if (spanIntercepted && System.currentTimeMillis() - lastTouchTime < CLICK_TIMEOUT) {
                    spanAt = getSpanAt(x, y);
                    if (spanAt != null) {
                        spanAt.handleTouchEvent(toContentX(x), toContentY(y));
                    }
                }
                break;
            default:
                break;
        }
        // All other events, and clicks that reach here, still go to EditText so cursor placement
        // and long-press detection work.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Cut and copy go through cutOrCopySelection so emoticons reach the clipboard in text
        // form; if that throws, the platform handling runs instead. Paste always goes through
        // pasteFromClipboard and is reported as handled.
        switch (id) {
            case android.R.id.cut:
                try {
                    cutOrCopySelection(false);
                } catch (Exception e) {
                    return super.onTextContextMenuItem(id);
                }
                return true;

            case android.R.id.copy:
                try {
                    cutOrCopySelection(true);
                } catch (Exception e) {
                    return super.onTextContextMenuItem(id);
                }
                return true;

            case android.R.id.paste:
                pasteFromClipboard();
                return true;

            default:
                return super.onTextContextMenuItem(id);
        }
    }

    public void disableKeyEventEnter() {
        // No method here sets it back to false; only initListeners does, during construction.
        enterDisabled = true;
    }

    private void cutOrCopySelection(boolean copy) {
        // Without focus the whole text is used. With focus the selection ends are ordered and
        // floored at 0, because a backwards selection has start after end and a missing selection
        // reports -1.
        int min = 0;
        int max = length();

        if (isFocused()) {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();

            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        final Editable content = (Editable) getEditableText().subSequence(min, max);
        //对于复制的emot,进行转换
        ReplacementSpan[] spans = content.getSpans(0, content.length(), ReplacementSpan.class);
        if (spans != null && spans.length > 0) {
            int start;
            int end;
            for (int i = spans.length - 1; i >= 0; i--) {
                start = content.getSpanStart(spans[i]);
                end = content.getSpanEnd(spans[i]);
                if (spans[i] instanceof ZyEmotImgSpan || spans[i] instanceof ZyEmotCharSpan) {
                    content.insert(end, ZyEditorHelper.getEmotSimpleFormat(content.toString().substring(start, end)));
                }
                content.delete(start, end);
            }
        }
        copyToClipboard(content.toString());
        // The selection collapses to the end of the range; for cut, the same range is then deleted
        // from the view's own text.
        setSelection(max);
        if (!copy) {
            getEditableText().delete(min, max);
        }
    }

    private void pasteFromClipboard() {
        // Uses the same range rules as cut and copy, and moves the caret to the end of the range
        // before reading the clipboard.
        int min = 0;
        int max = length();
        if (isFocused()) {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();

            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        setSelection(max);

        CharSequence text = getClipboardText();
        if (text != null) {
            // The clipboard text is used through toString, so any spans on it are dropped; with
            // Enter disabled every newline is removed first. A null clipboard leaves the text
            // unchanged.
            String replacement = text.toString();
            if (enterDisabled) {
                replacement = replacement.replaceAll(NEWLINE, "");
            }
            getEditableText().replace(min, max, replacement);
        }
    }

    private void copyToClipboard(CharSequence copyContent) {
        // Thin wrappers over the Util clipboard helpers; getClipboardText may return null, which
        // pasteFromClipboard checks.
        Util.setClipTxt(copyContent);
    }

    private CharSequence getClipboardText() {
        return Util.getClipTxt();
    }

    /**
     * 以html的处理格式来处理，请谨慎调用此方法
     *
     * @param html 从{@link ZyEditText#getTextFormated()}获取的串
     */
    public void setTextFormated(String html) {
        // setText also reinserts any fixed prefix; refreshSpans then binds the new spans to this
        // view and moves the caret to the end.
        setText(ZyEditorHelper.fromHtml(html));
        refreshSpans();
    }

    public void setTextFormated(ParserResultInfo parserResultInfo) {
        // Same as the String overload, starting from already parsed content.
        setText(ZyEditorHelper.fromHtml(parserResultInfo));
        refreshSpans();
    }

    public void setTextFromCache(int args, String cacheKey) {
        // The key is kept even when no draft exists, so a later saveCache stores under it; when a
        // draft is found, its content and draftExt are restored.
        this.cacheKey = cacheKey;
        ParserResultInfo draft = ZyEditorDraftUtil.getDraft(args, cacheKey);
        if (draft != null) {
            setTextFormated(draft);
            mDraftExt = draft.draftExt;
        }
    }

    public void saveCache(int args) {
        if (!StringUtil.isEmpty(cacheKey)) {
            // Serialises the live text through getParserResultInfo, attaches mDraftExt and stores
            // it under args and cacheKey.
            ParserResultInfo parserResultInfo = getParserResultInfo();
            parserResultInfo.draftExt = mDraftExt;
            ZyEditorDraftUtil.saveDraft(args, cacheKey, parserResultInfo);
        }
    }

    public void deleteCache(int args) {
        if (!StringUtil.isEmpty(cacheKey)) {
            ZyEditorDraftUtil.deleteDraft(args, cacheKey);
            // After this, saveCache and deleteCache do nothing until setTextFromCache sets a key
            // again.
            cacheKey = null;
        }
    }

    private void refreshSpans() {
        // 将光标移至文末
        setSelection(getEditableText().length());
        //响应删除操作
        ZyReplacementSpan[] spans = getEditableText().getSpans(0, getEditableText().length(), ZyReplacementSpan.class);
        if (spans != null && spans.length > 0) {
            for (ZyReplacementSpan zyReplacementSpan : spans) {
                zyReplacementSpan.setCallback(getSpanCallback());
            }
        }
        //更新插入按钮的可操作性
        notifyImgCount();
        notifyBookCount();
        //更新表情显示
        ZyEmotImgSpan[] emotSpans = getEditableText().getSpans(0, getEditableText().length(), ZyEmotImgSpan.class);
        if (emotSpans != null && emotSpans.length > 0) {
            // One callback instance is shared by all emoticon image spans; any drawable
            // invalidation is routed to spanCallback.invalidate, which clears the shadow layer.
            ZyEmotImgSpan.Callback emotCallback = new ZyEmotImgSpan.Callback() {
                @Override
                public void invalidateDrawable(@NonNull Drawable who) {
                    getSpanCallback().invalidate(null);
                }
            };
            for (ZyEmotImgSpan span : emotSpans) {
                span.setEmotImgSpanCallback(emotCallback);
            }
        }
    }

    /**
     * 获取格式化后的串，存在固定前缀时去掉前缀.
     */
    public String getTextFormated() {
        // The result is plain text from toString, so spans are not included; the prefix is removed
        // only when the text still starts with it.
        if (hasFixPre()) {
            // 使用 fixPre 时的处理
            return getTextWithoutFixPre();
        } else {
            return getText().toString();
        }
    }

    /**
     * 调用此方法前,尽量先调用下{@link ZyEditText#isAllImgReady()}确保图片可用
     */
    public ParserResultInfo getParserResultInfo() {
        // Converts the live Editable, spans included, through ZyEditorParser.toHtml; saveCache
        // stores this result.
        return ZyEditorParser.toHtml(getEditableText());
    }

    public void setZyTextWatcher(IZyTextWatcher watcher) {
        // Passing null removes only the external watcher; the internal watcher from initListeners
        // keeps running.
        textWatcher = watcher;
    }

    public void setZyUIUpdateListener(IZyUIUpdateListener listener) {
        // While null, onSelectionChanged skips updateStyleFlags, so styleFlags keeps its last
        // computed value.
        uiUpdateListener = listener;
    }

    public void setZyOnLongClickListener(IZyOnLongClickListener longClickListener) {
        // Called only for a long press whose pointer has not moved; its return value is not used.
        this.longClickListener = longClickListener;
    }

    @VersionCode(11200)
    public void setSpanResourceReadyListener(ISpanResourceReadyListener spanResourceListener) {
        // Notified from onImgReady once every image span reports that its resource is ready.
        this.spanResourceListener = spanResourceListener;
    }

    /**
     * 与getText().length()返回长度不同，此获取返回的是文章实际所占的长度
     */
    public int getLengthFormated() {
        Editable text = getEditableText();
        // getLength counts replacement spans by their own rules, then the prefix is subtracted.
        // Example: a 3-character prefix, 5 typed characters and one image placeholder give raw
        // length 9, getLength 8, result 5.
        int length = getLength(text);
        if (hasFixPre()) {
            length -= fixPre.length();
        }
        return length;
    }

    private void initListeners() {
        enterDisabled = false;
        // In each callback the internal step runs first and the external watcher is then called
        // with the same arguments.
        internalWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The platform order is (start, count, after), which onBeforeTextChange names
                // (start, before, count).
                onBeforeTextChange(s, start, count, after);
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextChange(s, start, before, count);
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After every edit the caret is hidden when it sits right after a replacement
                // span, and the spans' selected flags are updated on the way.
                updateCursorVisibility(s);
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        };
        addTextChangedListener(internalWatcher);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With Enter disabled, an Enter key event reaching the action listener is
                // consumed; other actions and null events keep default handling.
                if (enterDisabled && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!touchMoved && longClickListener != null) {
                    longClickListener.onLongClick(v);
                }
                // Returning touchMoved marks a moved long press as handled; an unmoved one calls
                // the external listener and returns false.
                return touchMoved;
            }
        });
    }

    public void setFixPre(String fixPre, @ColorInt int color) {
        // 新增 fixPre，或新串和旧 fixPre 不同
        boolean newFixPrePassively = !hasFixPre() && !StringUtil.isEmpty(fixPre) || (hasFixPre() && !this.fixPre.equals(fixPre));
        String text = "";
        if (newFixPrePassively) {
            text = getTextWithoutFixPre();
        }
        this.fixPre = fixPre;
        this.fixPreSpan = new ForegroundColorSpan(color);
        if (newFixPrePassively) {
            setText(text);
        }
        // The caret always ends after the text, outside the prefix.
        setSelection(getEditableText().length());
    }

    public String getTextWithoutFixPre() {
        String wholeText = getText().toString();
        // If the prefix characters no longer open the text, the whole text is returned unchanged.
        return hasFixPre() && wholeText.startsWith(fixPre) ? wholeText.substring(fixPre.length(), wholeText.length()) : wholeText;
    }

    private boolean hasFixPre() {
        return !StringUtil.isEmpty(fixPre);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // setText calls from setTextFormated, setFixPre and other callers come through here, so
        // the prefix is reinserted at 0 after the new text is set; this insert is an ordinary edit
        // and runs the text watchers.
        super.setText(text, type);
        if (hasFixPre()) {
            getEditableText().insert(0, fixPre);
            if (fixPreSpan != null) {
                // EXCLUSIVE_EXCLUSIVE keeps text typed right after the prefix from taking its
                // colour.
                getEditableText().setSpan(fixPreSpan, 0, fixPre.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Blocks a Delete key press that would remove prefix characters: a caret at or inside the
        // prefix, or a selection starting inside it. Example: with a prefix of length 4, a caret
        // at 4 or a selection 2..6 is blocked, while a selection 4..6 is allowed.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && hasFixPre()) {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();
            if ((selStart == selEnd && selStart <= fixPre.length())
                    || (selStart < selEnd && selStart < fixPre.length())) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A selection start inside the prefix is moved to the prefix end and the end is kept at
        // least there; setSelection re-enters this method with the corrected range. Example:
        // prefix length 4, selection 1..7 becomes 4..7 and a caret at 2 becomes 4. The length
        // check skips this while the text is shorter than the prefix.
        if (hasFixPre() && selStart < fixPre.length()
                && getEditableText().length() >= fixPre.length()) {
            int preLength = fixPre.length();
            setSelection(preLength, Math.max(preLength, selEnd));
        }
        //光标紧跟在span之后时隐藏光标
        setCursorVisible(selStart != selEnd || selectSpanEndingAt(selEnd) == null);
        super.onSelectionChanged(selStart, selEnd);
        // The style under the new selection is read from the spans and pushed to the listener only
        // when one is set.
        if (uiUpdateListener != null) {
            updateStyleFlags();
            updateCursorState();
            boolean bold = (styleFlags & BOLD_FLAG) > 0;
            boolean red = (styleFlags & RED_FLAG) > 0;
            uiUpdateListener.updateStyleBold(bold);
            uiUpdateListener.updateStyleRed(red);
        }
    }

    public boolean isCurCursorBold() {
        // Reads the flags as of the last selection change or style call.
        return (styleFlags & BOLD_FLAG) > 0;
    }

    public boolean isCurCursorRed() {
        return (styleFlags & RED_FLAG) > 0;
    }

    /**
     * 设置能输入的长度
     */
    public void setMaxLength(int maxLength) {
        // Replaces any existing input filters with a single length filter that counts by
        // getLength.
        setFilters(new InputFilter[]{new ZyEditLengthFilter(maxLength)});
    }

    /**
     * 设置能输入的长度.
     *
     * @param tipWhenMax 当达到最大值时提示信息,传空串不提示
     */
    public void setMaxLength(int maxLength, String tipWhenMax) {
        setFilters(new InputFilter[]{new ZyEditLengthFilter(maxLength, tipWhenMax)});
    }

    /**
     * 在光标处插入表情
     */
    public void inputEmot(ZyEditorHelper.EmotSaveFormat emotSaveFormat, boolean isLoadSampledImg) {
        // Inserts at the selection start without replacing a selection. Type 0 emoticons go in as
        // plain characters; others insert their save-format string and cover it with a
        // ZyEmotImgSpan, but only when the text grew by exactly that length, since a length filter
        // may have shortened or dropped the insert.
        int curCursorPos = getSelectionStart();
        String emotShowStr;
        if (emotSaveFormat.type == 0) {
            //字符表情
            emotShowStr = emotSaveFormat.strChar;
            getEditableText().insert(curCursorPos, emotShowStr);
        } else {
            emotShowStr = ZyEditorHelper.getStrSaveFormat(emotSaveFormat, isLoadSampledImg);
            int lengthBefore = getEditableText().length();
            getEditableText().insert(curCursorPos, emotShowStr);
            if (getEditableText().length() == lengthBefore + emotShowStr.length()) {
                ZyEmotImgSpan zyEmotImgSpan = new ZyEmotImgSpan(emotShowStr);
                getEditableText().setSpan(zyEmotImgSpan, curCursorPos, curCursorPos + emotShowStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (textWatcher != null) {
                    // The span is placed after the insert's own watcher callbacks, so the external
                    // watcher is called again to see the spanned text.
                    textWatcher.afterTextChanged(getEditableText());
                }
            }
        }
    }

    public void inputBookItem(BookInsertInfo source) {
        if (source == null) {
            return;
        }
        // Builds PLACEHOLDER, with a newline in front when the preceding character isn't one,
        // inserts it, spans only the placeholder and then adds a newline after it so the card sits
        // on its own line. Example: caret 5 after "hello" inserts "\na" at 5, the span covers
        // 6..7, and a newline goes in at 7.
        int curCursorPos = getSelectionStart();
        ZyBookSpan bookSpan = new ZyBookSpan(source);
        bookSpan.setCallback(getSpanCallback());
        boolean isNewLine = true;
        //确保Span独占一行
        String orgStr = PLACEHOLDER;
        if (curCursorPos != 0) {
            char preChar = getEditableText().charAt(curCursorPos - 1);
            if (!NEWLINE.equals(String.valueOf(preChar))) {
                isNewLine = false;
            }
        }
        if (!isNewLine) {
            orgStr = NEWLINE + orgStr;
        }
        int lengthBefore = getEditableText().length();
        getEditableText().insert(curCursorPos, orgStr);
        // If a filter trimmed the insert, there is no complete placeholder to cover, so no span or
        // newline is added.
        if (getEditableText().length() != lengthBefore + orgStr.length()) {
            return;
        }
        // spanEnd is taken before the start moves past the leading newline, so it marks the
        // placeholder's end either way.
        int spanEnd = curCursorPos + orgStr.length();

        if (!isNewLine) {
            curCursorPos = curCursorPos + NEWLINE.length();
        }
        getEditableText().setSpan(bookSpan, curCursorPos, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // insertNewlineAfter is given the span start and adds the placeholder length itself.
        insertNewlineAfter(curCursorPos);
        notifyBookCount();
        if (textWatcher != null) {
            textWatcher.afterTextChanged(getEditableText());
        }
    }

    public void inputImg(String original, String rect) {
        if (StringUtil.isEmpty(original)) {
            return;
        }
        // Same steps as inputBookItem, with a ZyImgSpan and the image count; an empty original
        // path inserts nothing.
        int curCursorPos = getSelectionStart();
        ZyImgSpan zyImgSpan = new ZyImgSpan(original, rect);
        zyImgSpan.setCallback(getSpanCallback());
        boolean isNewLine = true;
        //确保Span独占一行
        String orgStr = PLACEHOLDER;
        if (curCursorPos != 0) {
            char preChar = getEditableText().charAt(curCursorPos - 1);
            if (!NEWLINE.equals(String.valueOf(preChar))) {
                isNewLine = false;
            }
        }
        if (!isNewLine) {
            orgStr = NEWLINE + orgStr;
        }
        int lengthBefore = getEditableText().length();
        getEditableText().insert(curCursorPos, orgStr);
        if (getEditableText().length() != lengthBefore + orgStr.length()) {
            return;
        }
        int spanEnd = curCursorPos + orgStr.length();
        if (!isNewLine) {
            curCursorPos = curCursorPos + NEWLINE.length();
        }
        getEditableText().setSpan(zyImgSpan, curCursorPos, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        insertNewlineAfter(curCursorPos);
        notifyImgCount();
        if (textWatcher != null) {
            textWatcher.afterTextChanged(getEditableText());
        }
    }

    private void insertNewlineAfter(int curCursorPos) {
        // The newline lands right after the single placeholder character; as the span is
        // EXCLUSIVE_EXCLUSIVE, text inserted at its end is not added to it.
        curCursorPos = curCursorPos + PLACEHOLDER.length();
        getEditableText().insert(curCursorPos, NEWLINE);
    }

    /**
     * 根据插入书Span数量,修改插入书按钮可用状态
     */
    private void notifyBookCount() {
        // Counts every ZyBookSpan in the text and reports reachMax as true at 10 or more.
        if (uiUpdateListener != null) {
            ZyBookSpan[] bookSpans = getEditableText().getSpans(0, getEditableText().length(), ZyBookSpan.class);
            int bookCount = bookSpans == null ? 0 : bookSpans.length;
            uiUpdateListener.updateInsertBook(bookCount >= MAX_INSERT_BOOK);
        }
    }

    /**
     * 根据插入图片Span数量,修改插入图按钮可用状态
     */
    private void notifyImgCount() {
        // Counts every ZyImgSpan in the text and reports reachMax as true at 10 or more.
        if (uiUpdateListener != null) {
            ZyImgSpan[] imgSpans = getEditableText().getSpans(0, getEditableText().length(), ZyImgSpan.class);
            int imgCount = imgSpans == null ? 0 : imgSpans.length;
            uiUpdateListener.updateInsertImg(imgCount >= MAX_INSERT_IMG);
        }
    }

    public String getBookIds() {
        String bidStr = "";
        // Joins the bookId of each book span that has a source, comma-separated, in the order
        // getSpans returns them; no books give an empty string. Example: books 12 and 34 give
        // "12,34".
        StringBuilder sb = new StringBuilder();
        ZyBookSpan[] bookSpans = getEditableText().getSpans(0, getEditableText().length(), ZyBookSpan.class);
        if (bookSpans != null && bookSpans.length > 0) {
            for (ZyBookSpan bookSpan : bookSpans) {
                if (bookSpan.getSource() != null) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(bookSpan.getSource().bookId);
                }
            }
        }
        bidStr = sb.toString();
        return bidStr;
    }

    /**
     * 图片是否有效
     */
    public boolean checkImgSpanValid() {
        // Returns false at the first image span that has no source or whose source reports
        // invalid; no image spans give true.
        ZyImgSpan[] imgSpans = getEditableText().getSpans(0, getEditableText().length(), ZyImgSpan.class);
        if (imgSpans != null && imgSpans.length > 0) {
            for (ZyImgSpan imgSpan : imgSpans) {
                if (imgSpan.getSource() == null || !imgSpan.getSource().isValid()) {
                    return false;
                }
            }
        }
        return true;
    }

    final ZyReplacementSpan.Callback getSpanCallback() {
        // Built once and reused, so every span bound by this view reports to the same handlers.
        if (spanCallback == null) {
            spanCallback = new ZyReplacementSpan.Callback() {
                @Override
                public void invalidate(ZyReplacementSpan span) {
                    // Span invalidation is answered by clearing the text shadow layer.
                    clearShadow();
                }

                @Override
                public void clickClose(ZyReplacementSpan span) {
                    // Deleting the span's whole range runs the watchers, so image spans in it get
                    // delete() and the insert counts are refreshed; the caret position read
                    // afterwards is applied again in a posted Runnable.
                    int replacePos = getEditableText().getSpanStart(span);
                    int replaceEndPos = getEditableText().getSpanEnd(span);
                    getEditableText().delete(replacePos, replaceEndPos);
                    clearShadow();
                    final int currentSel = getSelectionStart();
                    ZyEditText.this.post(new Runnable() {
                        @Override
                        public void run() {
                            setSelection(currentSel);
                        }
                    });
                }

                @Override
                public void onSelectStatusChanged(final ZyReplacementSpan span, final boolean selected, final boolean click, final boolean bringToFront) {
                    // Only a span that is selected and asks to come to front moves the caret, to
                    // the span's end, in a posted Runnable; the click argument is not used here.
                    ZyEditText.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bringToFront && selected) {
                                final int spanEndPos = getEditableText().getSpanEnd(span);
                                setSelection(spanEndPos);
                            }
                        }
                    });
                }

                @Override
                public void onImgReady() {
                    // Each readiness report rechecks all image spans, so the listener fires once
                    // the last image is ready and again on any later report.
                    if (spanResourceListener != null && isAllImgReady()) {
                        spanResourceListener.onReady();
                    }
                }
            };
        }
        return spanCallback;
    }

    private void updateStyleFlags() {
        // Each bit is set or cleared from the spans under the current selection, so text typed
        // next follows the style at the caret.
        if (hasBoldAtSelection()) {
            styleFlags |= BOLD_FLAG;
        } else {
            styleFlags &= ~BOLD_FLAG;
        }
        if (hasRedAtSelection()) {
            styleFlags |= RED_FLAG;
        } else {
            styleFlags &= ~RED_FLAG;
        }
        updateCursor(true);
    }

    /**
     * 按实际长度限制输入
     */
    private static class ZyEditLengthFilter implements InputFilter {
        /**
         * Limit in getLength units, where replacement spans do not count as their raw characters.
         */
        private final int maxLength;
        private final String tipWhenMax;

        public ZyEditLengthFilter(final int maxLength) {
            // An empty tip means no toast is shown.
            this(maxLength, "");
        }

        /**
         * @param maxLength   最大长度
         * @param tipWhenMax 达到最大值时提示信息
         */
        public ZyEditLengthFilter(int maxLength, String tipWhenMax) {
            super();
            this.maxLength = maxLength;
            this.tipWhenMax = tipWhenMax;
        }


        @Override
        public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
            // keep is the room left once the replaced range dest[dstart, dend) is discounted.
            // Example: limit 100, current length 98, replacing 2 characters gives 100 - 96 = 4.
            final int currentContentLength = getLength(dest);
            int currentContentLengthWoSource = currentContentLength - (dend - dstart);
            int keep = this.maxLength - currentContentLengthWoSource;

            // A positive measured length marks a span or an emoticon code, which is accepted whole
            // or dropped and never cut.
            int realInputLength = measureInputLength(source, start, end);
            if (realInputLength > 0) {
                if (keep >= realInputLength) {
                    return null;
                } else {
                    if (!StringUtil.isEmpty(tipWhenMax)) {
                        APP.showToast(tipWhenMax);
                    }
                    return "";
                }
            }

            // Plain input: no room drops it, enough room keeps it unchanged by returning null, and
            // otherwise it is cut to keep characters.
            if (keep <= 0) {
                if (!StringUtil.isEmpty(tipWhenMax)) {
                    APP.showToast(tipWhenMax);
                }
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                true_input:
                {
                    // Cuts at start + keep, stepping back one when the last kept character is a
                    // high surrogate so a surrogate pair is not split; if nothing is left, the
                    // break falls through to returning an empty string. Example: keep 3 on "ab"
                    // plus a surrogate pair lands after the high surrogate, so "ab" is kept.
                    int newEnd = start + keep;
                    if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
                        --newEnd;
                        if (newEnd == start) {
                            break true_input;
                        }
                    }
                    // The tip is shown only when something was actually cut off.
                    if (newEnd < end) {
                        if (!StringUtil.isEmpty(tipWhenMax)) {
                            APP.showToast(tipWhenMax);
                        }
                    }
                    return source.subSequence(start, newEnd);
                }
                return "";
            }
        }

        private int measureInputLength(CharSequence source, int subStart, int subEnd) {
            // Returns -1 for input to treat as plain text. Spanned input counts as special only
            // when getLength differs from its raw length. Unspanned input of 9 to 199 characters
            // that parses as an emoticon save format counts as its name length plus 2, so a
            // 4-character name counts as 6.
            if (source instanceof Spanned) {
                CharSequence sub = source.subSequence(subStart, subEnd);
                int subLength = getLength((Spanned) sub);
                if (sub.length() == subLength) {
                    return -1;
                } else {
                    return subLength;
                }
            }
            if (subEnd - subStart > 8) {
                final String content = source.subSequence(subStart, subEnd).toString();
                if (content.length() < 200) {
                    ZyEditorHelper.EmotSaveFormat emotSaveFormat = ZyEditorHelper.getEmotSaveFormat(content);
                    if (emotSaveFormat != null) {
                        return emotSaveFormat.name.length() + 2;
                    }
                }
            }
            return -1;
        }

        public int getMax() {
            return this.maxLength;
        }

    }

    final void clearShadow() {
        // Removes the text shadow; the span callback calls this on invalidation and after a close
        // click.
        setShadowLayer(0, 0, 0, Color.TRANSPARENT);
    }

    private void applyStyleToInput(CharSequence s, int start, int before, int count) {
        // When characters were added, the new range start..start+count gets the pending styles:
        // bold is added unless a bold span already covers it, and with bold off, the first bold
        // span found that began earlier is cut back to end at start so the new text is not bold.
        if (count > before) {
            StyleSpan[] styleSpans = getEditableText().getSpans(start, start + count, StyleSpan.class);
            if ((styleFlags & BOLD_FLAG) > 0) {
                boolean shouldBold = false;
                if (styleSpans == null || styleSpans.length <= 0) {
                    shouldBold = true;
                } else {
                    boolean hasBoldStyle = false;
                    for (StyleSpan styleSpan : styleSpans) {
                        if (styleSpan.getStyle() == Typeface.BOLD) {
                            hasBoldStyle = true;
                            break;
                        }
                    }
                    if (!hasBoldStyle) {
                        shouldBold = true;
                    }
                }
                if (shouldBold) {
                    // INCLUSIVE_INCLUSIVE lets further text typed at either edge join the bold
                    // run.
                    getEditableText().setSpan(new StyleSpan(Typeface.BOLD), start, start + count, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else if (styleSpans != null && styleSpans.length > 0) {
                for (StyleSpan styleSpan : styleSpans) {
                    if (styleSpan.getStyle() == Typeface.BOLD) {
                        int styleOrgStartPos = getEditableText().getSpanStart(styleSpan);
                        if (styleOrgStartPos < start) {
                            getEditableText().removeSpan(styleSpan);
                            getEditableText().setSpan(styleSpan, styleOrgStartPos, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        break;
                    }
                }
            }
            // Red follows the same rule as bold but looks only at the first colour span returned,
            // whatever its colour.
            ForegroundColorSpan[] redSpans = getEditableText().getSpans(start, start + count, ForegroundColorSpan.class);
            if ((styleFlags & RED_FLAG) > 0) {
                if (redSpans == null || redSpans.length == 0) {
                    getEditableText().setSpan(new ForegroundColorSpan(0xffff0000), start, start + count, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else if (redSpans != null && redSpans.length > 0) {//未选红色时，已有红色span截止到输入起点
                int foreSpanOrgStartPos = getEditableText().getSpanStart(redSpans[0]);
                if (foreSpanOrgStartPos < start) {
                    getEditableText().removeSpan(redSpans[0]);
                    getEditableText().setSpan(redSpans[0], foreSpanOrgStartPos, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        } else if (count == 0) {
            // A pure deletion can leave character styles collapsed to zero length at start; an
            // INCLUSIVE span of that kind would grow over later typing, so those are removed.
            CharacterStyle[] cleanStyles = getEditableText().getSpans(start, start, CharacterStyle.class);
            if (cleanStyles != null && cleanStyles.length > 0) {
                for (CharacterStyle cleanStyle : cleanStyles) {
                    if (getEditableText().getSpanStart(cleanStyle) == start && getEditableText().getSpanEnd(cleanStyle) == start) {
                        getEditableText().removeSpan(cleanStyle);
                    }
                }
            }
        }
    }

    private void cleanStyle(int type) {
        // Works on the current selection, which is a single point when nothing is selected.
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        clearStyleSpans(type, selStart, selEnd);
    }

    private void clearStyleSpans(int type, int selStart, int selEnd) {
        // Removes bold StyleSpans or colour spans overlapping the range and recreates the parts
        // sticking out on either side as new spans. Example: bold 2..10 cleared over 4..6 leaves
        // bold 2..4 and 6..10. A caret at 5 splits the same run into 2..5 and 5..10. An unknown
        // type or a reversed range does nothing.
        Class spanType = null;
        if (BOLD_FLAG == type) {
            spanType = StyleSpan.class;
        } else if (RED_FLAG == type) {
            spanType = ForegroundColorSpan.class;
        }
        if (spanType == null) {
            return;
        }
        if (selEnd < selStart) {
            return;
        }
        Object[] objects = getEditableText().getSpans(selStart, selEnd, spanType);
        if (objects != null && objects.length > 0) {
            for (Object object : objects) {
                // Italic and other non-bold StyleSpans are left in place.
                if (BOLD_FLAG == type && ((StyleSpan) object).getStyle() != Typeface.BOLD) {
                    continue;
                }
                int spanStartPos = getEditableText().getSpanStart(object);
                int spanEndPos = getEditableText().getSpanEnd(object);
                getEditableText().removeSpan(object);
                if (spanStartPos < selStart) {
                    CharacterStyle cs;
                    if (BOLD_FLAG == type) {
                        cs = new StyleSpan(Typeface.BOLD);
                    } else {
                        cs = new ForegroundColorSpan(0xffff0000);
                    }
                    getEditableText().setSpan(cs, spanStartPos, selStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if (spanEndPos > selEnd) {
                    CharacterStyle cs;
                    if (BOLD_FLAG == type) {
                        cs = new StyleSpan(Typeface.BOLD);
                    } else {
                        cs = new ForegroundColorSpan(0xffff0000);
                    }
                    getEditableText().setSpan(cs, selEnd, spanEndPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    /**
     * Looks only at the first bold StyleSpan returned. A caret must have the span start strictly
     * before it and reach it; a range must lie fully inside the span. Example: bold 3..8 gives
     * false for a caret at 3, true for a caret at 8, and true for selection 4..8.
     */
    private boolean hasBoldAtSelection() {
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        if (selStart > selEnd) {
            return false;
        }

        StyleSpan[] styleSpans = getEditableText().getSpans(selStart, selEnd, StyleSpan.class);
        if (styleSpans != null && styleSpans.length > 0) {
            for (StyleSpan styleSpan : styleSpans) {
                if (styleSpan.getStyle() == Typeface.BOLD) {
                    int startPos = getEditableText().getSpanStart(styleSpan);
                    int endPos = getEditableText().getSpanEnd(styleSpan);
                    return selStart == selEnd ? startPos < selStart && endPos >= selEnd :
                            startPos <= selStart && endPos >= selEnd;
                }
            }
        }

        return false;
    }

    /**
     * Same rule as bold, using the first colour span returned without checking its colour.
     */
    private boolean hasRedAtSelection() {
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        if (selStart > selEnd) {
            return false;
        }

        ForegroundColorSpan[] colorSpan = getEditableText().getSpans(selStart, selEnd, ForegroundColorSpan.class);
        if (colorSpan != null && colorSpan.length > 0) {
            int startPos = getEditableText().getSpanStart(colorSpan[0]);
            int endPos = getEditableText().getSpanEnd(colorSpan[0]);
            return selStart == selEnd ? startPos < selStart && endPos >= selEnd :
                    startPos <= selStart && endPos >= selEnd;
        }

        return false;
    }

    /**
     * With only a caret, the pending flag is set and applyStyleToInput bolds the next typed text;
     * with a range, existing bold pieces are cleared and one bold span covers the whole range.
     */
    public void setStyleBold() {
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        if (selStart > selEnd) {
            return;
        }
        if (selStart == selEnd) {
            styleFlags |= BOLD_FLAG;
            updateCursor(false);
            return;
        }
        clearStyleSpans(BOLD_FLAG, selStart, selEnd);
        getEditableText().setSpan(new StyleSpan(Typeface.BOLD), selStart, selEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public void clearStyleBold() {
        // Clears bold in the selection and the pending bit, so the next typed text is not bolded.
        cleanStyle(BOLD_FLAG);
        styleFlags &= ~BOLD_FLAG;
        updateCursor(false);
    }

    public void setStyleColorRed() {
        // Same as setStyleBold, using a red colour span and the red bit.
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        if (selStart > selEnd) {
            return;
        }
        if (selStart == selEnd) {
            styleFlags |= RED_FLAG;
            updateCursor(false);
            return;
        }
        clearStyleSpans(RED_FLAG, selStart, selEnd);
        getEditableText().setSpan(new ForegroundColorSpan(0xffff0000), selStart, selEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public void clearStyleColorRed() {
        // Same as clearStyleBold, for colour spans and the red bit.
        cleanStyle(RED_FLAG);
        styleFlags &= ~RED_FLAG;
        updateCursor(false);
    }

    /**
     * 根据表情名，插入表情
     */
    public void inputEmot(ZyEditorHelper.EmotSaveFormat emotSaveFormat) {
        // Uses the save format without the sampled image option.
        inputEmot(emotSaveFormat, false);
    }

    /**
     * 删除表情
     */
    public void delEmot() {
        // Sends a prebuilt press and release of the Delete key to onKeyDown and onKeyUp, so the
        // removal runs through the watchers like a typed Backspace.
        onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyDown);
        onKeyUp(KeyEvent.KEYCODE_DEL, deleteKeyUp);
    }

    private ReplacementSpan getSpanEndingAt(int end) {
        // Walks the spans overlapping 0..end from the last returned to the first and returns the
        // first whose end equals end, or null.
        ReplacementSpan[] spans = getEditableText().getSpans(0, end, ReplacementSpan.class);
        if (spans != null && spans.length > 0) {
            int index = spans.length - 1;
            while (index >= 0 && getEditableText().getSpanEnd(spans[index]) != end) {
                index--;
            }
            return (index >= 0) ? spans[index] : null;
        } else {
            return null;
        }
    }

    private boolean hasSpanStartingAt(int start) {
        int length = getEditableText().length();
        // A position at or past the end of the text cannot start a span.
        if (start >= length) {
            return false;
        }

        ZyReplacementSpan[] spans = getEditableText().getSpans(start, length, ZyReplacementSpan.class);
        if (spans == null) {
            return false;
        }
        for (ZyReplacementSpan span : spans) {
            if (getEditableText().getSpanStart(span) == start) {
                return true;
            }
        }
        return false;
    }

    private ZyReplacementSpan selectSpanEndingAt(int end) {
        // Besides returning the span ending at end, this marks it selected and every other
        // ZyReplacementSpan unselected. If several end there, all of them are marked selected and
        // the last one checked is returned.
        int length = getEditableText().length();
        if (end > length) {
            return null;
        }

        ZyReplacementSpan selectedSpan = null;
        ZyReplacementSpan[] spans = getEditableText().getSpans(0, length, ZyReplacementSpan.class);
        if (spans == null) {
            return null;
        }
        for (ZyReplacementSpan span : spans) {
            if (getEditableText().getSpanEnd(span) == end) {
                selectedSpan = span;
                selectedSpan.setSelected(true);
            } else {
                span.setSelected(false);
            }
        }

        return selectedSpan;
    }

    private boolean shouldDeleteSpan(ReplacementSpan span, int start, int end) {
        //按span类型取删除阈值长度,剩余长度不足时整体删除
        int nameLen = 0;
        try {
            if (span instanceof ZyEmotCharSpan) {
                nameLen = ((ZyEmotCharSpan) span).getSource().length();
            } else if (span instanceof ZyEmotImgSpan) {
                nameLen = ((ZyEmotImgSpan) span).getSource().length();
            } else if (span instanceof ZyReplacementSpan && end - start != 1) {
                nameLen = 7;
            }

        } catch (Exception e) {
            nameLen = 0;
        }

        return end - start >= nameLen ? false : true;
    }

    /**
     * Reused by delEmot for each simulated Delete press and release.
     */
    private final KeyEvent deleteKeyDown = new KeyEvent(KeyEvent.ACTION_DOWN,
            KeyEvent.KEYCODE_DEL);
    private final KeyEvent deleteKeyUp = new KeyEvent(KeyEvent.ACTION_UP,
            KeyEvent.KEYCODE_DEL);

    final void onBeforeTextChange(CharSequence s, int start, int before, int count) {
        // When more characters are removed than added, each image span in the range being replaced
        // gets delete() before its text disappears.
        if (before > count) {
            ZyImgSpan[] spans = getEditableText().getSpans(start, start + before, ZyImgSpan.class);
            if (spans != null && spans.length > 0) {
                for (ZyImgSpan span : spans) {
                    span.delete();
                }
            }
        }
    }

    final void onTextChange(CharSequence s, int start, int before, int count) {
        applyStyleToInput(s, start, before, count);
        // Any net removal may have dropped a book or image span, so both insert limits are
        // recomputed.
        if (count < before) {//call when delete
            notifyBookCount();
            notifyImgCount();
        }
        // A single typed newline is deleted at once while Enter is disabled; that delete runs the
        // watchers again as a removal.
        if (enterDisabled && count == 1 && before == 0
                && s != null && NEWLINE.equals(s.toString().subSequence(start, start + 1))) {
            getEditableText().delete(start, start + 1);
        }

        // Exactly one character net removed, as with Backspace: a replacement span that now ends
        // at the edit point may be left partial, and shouldDeleteSpan decides whether its rest
        // goes. Example: an emoticon span 10..18 with a Backspace at 17 now ends at 17 and is
        // checked.
        if (before - count == 1) {
            ReplacementSpan replacementSpan = getSpanEndingAt(start);
            if (replacementSpan != null) {
                int replacementSpanEnd = getEditableText().getSpanEnd(replacementSpan);
                if (start == replacementSpanEnd) {
                    int replacementSpanStart = getEditableText().getSpanStart(replacementSpan);
                    if (shouldDeleteSpan(replacementSpan, replacementSpanStart,
                            replacementSpanEnd)) {
                        getEditableText().delete(replacementSpanStart, replacementSpanEnd);
                    }
                }
            }
        }

        if (count > 0) {
            int replacePos = start + count;
            // When the input ends right where a ZyReplacementSpan starts, and is not a lone
            // newline, a newline is inserted there and the caret placed before it. Example: typing
            // "x" at 6 before an image at 6 pushes the span to 7, a newline goes in at 7, and the
            // caret stays at 7.
            if (s.toString().length() >= replacePos
                    && (count != 1 || !(NEWLINE.equals(s.toString().subSequence(start, replacePos))))
                    && hasSpanStartingAt(replacePos)) {
                // 输入内容紧挨在span之前时，补充一个换行符使span独占一行
                getEditableText().insert(replacePos, NEWLINE);
                setSelection(replacePos);
            }
        }
    }

    private void updateCursorVisibility(Editable s) {
        // Same rule as in onSelectionChanged, applied after every edit; it also refreshes each
        // span's selected flag.
        if (getSelectionStart() == getSelectionEnd()
                && selectSpanEndingAt(getSelectionStart()) != null) {
            setCursorVisible(false);
        } else {
            setCursorVisible(true);
        }
    }

    private void updateCursorState() {
    }

    public void updateCursor(boolean keepAlphaState) {
    }

    public static int getLength(Spanned spanned) {
        // Counts characters with replacement spans replaced by their own lengths: a
        // ZyReplacementSpan counts 0, and any other ReplacementSpan counts the distance from its
        // start to the next "_" plus 2. Null counts 0. Example: 20 characters holding a
        // 1-character image and an 8-character emoticon whose next "_" is 3 after its start give
        // 20 - 1 - 8 + 5 = 16.
        if (spanned == null) {
            return 0;
        }
        int length = spanned.length();
        //计算真实长度时,各种自定义span需要使用自己的长度替换
        ReplacementSpan[] spans = spanned.getSpans(0, length, ReplacementSpan.class);
        if (spans != null && spans.length > 0) {

            String text = spanned.toString();

            for (ReplacementSpan span : spans) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                if (span instanceof ZyReplacementSpan) {
                    //插入类span不计长度
                    length = length - (spanEnd - spanStart);
                } else {
                    //其他span按到下一个"_"的长度加2计算
                    int xIdx = text.indexOf("_", spanStart);
                    length = length - (spanEnd - spanStart) + ((xIdx - spanStart) + 2);
                }
            }
        }
        return length;
    }

    /**
     * Same signatures as TextWatcher; also receives extra afterTextChanged calls once an inserted
     * span is in place.
     */
    public interface IZyTextWatcher {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before,
                           int count);

        void afterTextChanged(Editable s);
    }

    /**
     * updateStyleBold and updateStyleRed follow selection changes; updateInsertBook and
     * updateInsertImg get true once the limit of 10 is reached.
     */
    public interface IZyUIUpdateListener {

        void updateStyleBold(boolean bold);

        void updateStyleRed(boolean red);

        void updateInsertBook(boolean reachMax);

        void updateInsertImg(boolean reachMax);

    }

    /**
     * This view does not use the returned value.
     */
    public interface IZyOnLongClickListener {
        //手指未移动时的长按回调
        boolean onLongClick(View v);
    }

    /**
     * 图片资源全部就绪时回调
     */
    @VersionCode(11200)
    public interface ISpanResourceReadyListener {
        /**
         * Called from onImgReady when every image span is ready, and may be called again on later
         * reports.
         */
        public void onReady();
    }

    /**
     * 释放文中图片资源,需调用者手动调用
     */
    @VersionCode(11200)
    public void release() {
        // Asks every ZyImgSpan in the text to release its resources; the spans themselves stay in
        // the text.
        releaseImages();
    }

    private void releaseImages() {
        ZyImgSpan[] spans = getEditableText().getSpans(0, getEditableText().length(), ZyImgSpan.class);
        if (spans == null) {
            return;
        }
        for (ZyImgSpan span : spans) {
            span.releaseResource();
        }
    }

    /**
     * 判断所有的图片资源是否已就绪
     */
    @VersionCode(11200)
    public boolean isAllImgReady() {
        // Checks every image span without stopping early; text with no image spans counts as
        // ready.
        ZyImgSpan[] spans = getEditableText().getSpans(0, getEditableText().length(), ZyImgSpan.class);
        if (spans == null) {
            return true;
        }
        boolean allReady = true;
        for (ZyImgSpan span : spans) {
            if (!span.isResourceReady()) {
                allReady = false;
            }
        }
        return allReady;
    }
}
