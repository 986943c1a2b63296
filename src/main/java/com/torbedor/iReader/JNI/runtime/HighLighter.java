/*
 * Paints the overlays a layout core asks for while it renders a reading page: the bookmark ribbon,
 * search-keyword backgrounds, underlines, dashed annotation lines with a count bubble, the live
 * selection underline or marker fill, selection handles, image borders, a gallery page counter and
 * turn-page hot zones. The core drives it through the ICoreDrawCallback methods. Geometry
 * callbacks such as setPoints and show or hide requests do not draw at once; they store state and
 * post MSG codes to the Handler, and the view then calls drawHand, drawPicture or
 * drawTurnPageArea. The Paint objects are static and shared, so each constructor call and each
 * setNightMode call recolors them for every instance. setCore and setIdeaManager must be called
 * before the page-drawing callbacks, which dereference both.
 */
package com.torbedor.iReader.JNI.runtime;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.idea.bean.IdeaInfo;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * 管理每层堆叠样式 ： 选择高亮等
 */
public class HighLighter implements ICoreDrawCallback {

    private static final String TAG = "HighLighter";

    /**
     * Bit flags carried in MarkRenderDrawParam.lineStates; drawAnnotationCount counts an entry as
     * a start when MARK_LINE_START is set.
     */
    public static final int MARK_LINE_START = 1 << 0; //起始线
    public static final int MARK_LINE_MIDDLE = 1 << 1;//中线,仅在单行内多个标记时有
    /**
     * Equals 1 << 2, the same bit drawAnnotation tests in lineStates before it offers the note
     * navigation entry.
     */
    public static final int MARK_LINE_END = 4;        //结尾线

    /**
     * Static and shared by every instance; drawAnnotation looks the ID up only when it is zero or
     * more, so -1 or any negative value turns bold drawing off.
     */
    public static long sNoteIdForStrong = -1L; // 需要加粗显示的划线笔记ID
    public static final int MARK_TYPE_SELECT = -1;

    // 下划线和折线画笔箱
    private static Paint mPaintHighlight;
    /**
     * These paints are static but created in the constructor, so a new HighLighter replaces them
     * for all users; static setColorLightPercent can run before any instance exists, which is why
     * it checks for null.
     */
    private static Paint mPaintHighlightUnderline;
    private static Paint mPaintHighlightMarkPen;
    private static Paint mPaintHighlightSelect;
    private static Paint mPaintHighlightDashSelect;
    /**
     * Plain underlines sit LINE_OFFSET below the text bottom; annotation dashes add DASH_OFFSET,
     * so they are drawn lower than plain underlines.
     */
    public static final int LINE_OFFSET = CONSTANT.DP_1;
    public static final int DASH_OFFSET = CONSTANT.DP_3;

    //批注样式
    public static final int COLOR_ANNOTATION_COUNT_TEXT = 0xffffffff; // 划线统计气泡内字体颜色
    public static final int COLOR_ANNOTATION_COUNT_BG = PluginRely.getColor(R.color.eink_dark);
    public static final int COLOR_NIGHT_ANNOTATION_COUNT_BG = 0xff666666;
    public static final int COLOR_NIGHT_ANNOTATION_COUNT_TEXT = 0xffffffff;

    /**
     * Stroke width shared by the marker-pen, underline, annotation and dashed-selection paints.
     */
    public static final int HIGHLIGHT_MARKLINE_WIDTH = PluginRely.getDimen(R.dimen.highlight_color_padding);
    public static final int HIGHLIGHT_HANDLE_WIDTH = CONSTANT.DP_1;
    /**
     * Not final and never assigned here, so it keeps the int default 0, which equals
     * NOTES_TYPE_LINE; it is the fallback when the "HighlightNotesType" preference is absent.
     */
    public static int NOTES_TYPE_LINE_DEFAULT;
    public static final int NOTES_TYPE_LINE = 0;//划线
    public static final int NOTES_TYPE_MARKER_PEN = 1;//荧光笔
    public static final int NOTES_TYPE_ANNOTATE = 2;//批注
    public static final int NOTES_TYPE_ANNOTATE_PUBLIC = 3;//公开的点评批注
    /**
     * Bits in mShowFlag; when both are set, drawHand draws the begin and the end handle.
     */
    public static final int SHOW_FLAG_BEGIN = 1 << 0; // 选择项1
    public static final int SHOW_FLAG_END = 1 << 1; //选择项2

    /**
     * Copied from the flag argument of setPoints and read by drawHand and drawHandVertical.
     */
    private int mShowFlag; //小把手显现类型
    private float mRadius;
    public static final int RADIUS = CONSTANT.DP_4;
    public static final int COLOR_ANNOTATION_NORMAL = PluginRely.getColor(R.color.eink_dark);
    public static final int COLOR_RECT = 0x66000000;                           //矩形背景颜色
    public static final int COLOR_ANNOTATION_STRONG = PluginRely.getColor(R.color.eink_dark); // 被选中加粗显示的笔记
    public static final int COLOR_UNDERLINE = PluginRely.getColor(R.color.eink_dark); //下划线颜色

    public static final int LINE_COLOR_BLUE = 0xff42a9f1; //下划线颜色蓝色主题
    public static final int LINE_COLOR_ORANGE = 0xffff7200; //下划线颜色橙色主题
    public static final int LINE_COLOR_PURPLE = 0xffa45fdf; //下划线颜色紫色主题
    public static final int LINE_COLOR_GREEN = 0xff56bb36; //下划线颜色绿色主题

    public static final int COLOR_NIGHT_RECT = 0x33ff9d00;//夜间荧光笔颜色
    public static final int COLOR_NIGHT_HANDLE_SELECT = 0xcc0080ff; //夜间下划线手柄颜色
    public static final int COLOR_HANDLE_SELECT = PluginRely.getColor(R.color.eink_dark); //下划线手柄颜色

    public static final int COLOR_NIGHT_UNDERLINE = 0xcc0080ff; //夜间下划线颜色
    public static final int COLOR_NIGHT_ANNOTATION_NORMAL = 0x66ffffff;//夜间普通批注画笔颜色
    public static final int COLOR_NIGHT_ANNOTATION_STRONG = 0xb3ffffff; // 夜间加粗批注画笔颜色

    // 三种画笔的高亮色
    public static final int HIGHLIGHT_MARKLINE_COLOR = 0xffff7800;
    /**
     * Resolves to the same color resource as SEARCH_KEYWORDS_COLOR.
     */
    public static final int HIGHLIGHT_COLOR = PluginRely.getColor(R.color.search_harf_transparent_bg); // 选择背景高亮色

    // 搜索关键字背景色
    public static final int SEARCH_KEYWORDS_COLOR = PluginRely.getColor(R.color.search_harf_transparent_bg);
    public static final int SEARCH_KEYWORDS_ROUND = CONSTANT.DP_3;                      // 搜索结果半透明背景色圆角
    public static final int SEARCH_KEYWORDS_COLOR_NIGHT = 0x40ffee00;


    /**
     * In line mode handles are plain circles at the line bottoms; in rect mode each handle is a
     * circle plus a bar along the mark edge. showHighLightView always switches back to line.
     */
    public enum SelectMode {
        line, rect;

        SelectMode() {
        }
    }

    public static final int BOUND_CAN_PINCH_IMG = 3;

    /**
     * Pixel sizes that place the gallery page-counter badge in drawGalleryImageEffect.
     */
    private int dip2 = CONSTANT.DP_2, dip50 = PluginRely.getDimen(R.dimen.dp_50), dip30 = PluginRely.getDimen(R.dimen.dp_30), dip20 = CONSTANT.DP_20;
    private int dip10 = CONSTANT.DP_10, sp12 = CONSTANT.DP_12;
    /**
     * Reused by drawGalleryImageEffect, which resets its color and text size on every call.
     */
    private TextPaint textPaint = new TextPaint();
    public static boolean sIsShowNoteNaviIcon = false;//是否显示批注跳转入口

    /**
     * Side length of the square returned by drawParagraphTrigger and of the note navigation touch
     * area.
     */
    private int triggerLength = CONSTANT.DP_18;

    private SelectMode mSelectMode = SelectMode.line;

    private Paint mNightPaint;

    // 要处理的下划线数量按章分组 <chapid, Talset<pageindex>>
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, TreeSet<Integer>> chapters = new HashMap<>();

    /**
     * Required by drawDecorationAfterDrawPage, both bookmark checks and
     * setHighlightTurnPagePoints; set through setCore.
     */
    private LayoutCore mCore;
    /**
     * setBookMarks may replace this with null, so each reader checks for null first.
     */
    private List<BookMark> mBookMarks = new ArrayList<>();
    private Bitmap mBookMarkBitmap;
    private Bitmap mBookMarkBitmapNight;
    /**
     * Base selection color before any lightness change; setColorLightPercent restores it when the
     * percent drops to zero or below.
     */
    private static int mSelectColor;

    /**
     * Both stay null until setHighlightTurnPagePoints runs, which also sets mTurnPagePoints; the
     * draw methods use that field as the sign that the zones exist.
     */
    private RectF mTurnPageAreaPrev;//左翻热区
    private RectF mTurnPageAreaNext;//右翻热区
    private RectF mTurnPageAreaAnim;//翻页动画过程中的矩形范围
    private boolean mBookMarkAniming;
    private TwoPointF mTurnPagePoints;
    /**
     * Set by setPoints; drawHand and drawHandVertical dereference it, so setPoints must run before
     * any handle is drawn.
     */
    private MarkLineInfo mLineInfo;
    private Handler mHandler;
    /**
     * One instance, reused and sent as msg.obj, so the receiver of an earlier message sees values
     * written by later setPoints calls.
     */
    private TwoPointF mTwoPointF;
    /**
     * Handed to the core through getPicture; clearPicture empties it and drawPicture replays it.
     */
    private Picture mPicture;
    private PointF mTouchPointF;
    /**
     * Taken from lineInfo.isVerticalLayout in setPoints; it makes drawHand delegate to
     * drawHandVertical.
     */
    private boolean mIsVerticalLayout;
    private boolean mIsVertical;
    /**
     * One tenth of the display width; half of it pads each turn-page hot zone.
     */
    private int mTurnPageAreaWidth;
    private IdeaManager mIdeaDataManager;

    public ConfigChanger mConfigChanger;
    private int mActionColor;

    /**
     * 0 means no lightness change; any value above 0 makes changeColorByLight rewrite colors.
     */
    private static float mColorLightPercent = 0;
    private static float mColorRectPercent = 0.3F;
    private static boolean mIsNightMode;
    private int mRoundSearchKeyWords;                           //搜索关键字圆角值

    // 批注样式
    private int mAnnotationMergeAdjust;
    private static Paint mPaintAnnotationNormal;                //普通批注画笔
    private static Paint mPaintAnnotationStrong;                //加粗批注画笔
    /**
     * Scratch list of merged dash segments, cleared at the start of each drawAnnotation call.
     */
    private List<RectF> mAnnotationLstAid;                      //临时链表
    /**
     * Reused for the navigation icon area and posted as msg.obj, so later calls overwrite what the
     * receiver holds.
     */
    private RectF mAnnotationRectHighlight;
    /**
     * Stays empty when no mark on the current line matches sNoteIdForStrong.
     */
    private RectF mAnnotationRectStrong;                        //突出显示

    // 批注计数
    private static Paint mPaintAnnotationCountText;
    /**
     * Used to center the count text vertically; refilled lazily if it is null.
     */
    private Paint.FontMetricsInt mAnnotationCountFontMetricsInt;
    /**
     * Corner radii are fixed in the constructor; setNightMode sets the fill color.
     */
    private GradientDrawable mDrawableAnnotationCount;

    /**
     * Returned by drawParagraphTrigger and overwritten on each call, so callers must not keep it
     * across calls.
     */
    private RectF mIdeaCountBgRectF;
    private RectF mIdeaCountTxtRectF;
    private String mIdeaCountStr;

    private int mIdeaCountRoundCorner = Util.dipToPixel(2);//划线数量统计气泡圆角半径 2dp
    private int mIdeaCountLRPadding = Util.dipToPixel(3); //左右间距 3dp
    private int mIdeaCountTBPadding = Util.dipToPixel(4); //上下间距 4dp
    private int mIdeaCountMarginLeft = Util.dipToPixel(4); //左边距 4dp
    private int mIdeaCountBgColor = ContextCompat.getColor(APP.getAppContext(), R.color.colorAccent); //划线数量统计气泡背景颜色
    private int mIdeaCountTextColor = ContextCompat.getColor(APP.getAppContext(), R.color.white); //划线数量统计气泡文字颜色

    // 批注排序
    private Comparator<RectF> mComparatorRectLeft;

    // for Gallery
    private int mCurrentWidth;
    /**
     * Zero until setCurrentWidth runs; drawDecorationAfterDrawPage then falls back to the display
     * width, but the next-page hot zone uses the values as they are.
     */
    private int mCurrentHeight;

    private Path mHighlightDashpath;

    /**
     * When false, drawAfterRend returns at once, hiding annotation dashes, count bubbles and
     * underlines together; search backgrounds in drawBeforeRend still draw.
     */
    @VersionCode(11400)
    public void setDrawAnnotationAndLine(boolean draw) {
        mDrawAnnotationAndLine = draw;
    }

    private boolean mDrawAnnotationAndLine = true; //划线和点评一并控制显示与隐藏

    /**
     * Builds the shared paints, loads the saved "HighlightColor" preference (orange by default)
     * and applies night mode last. setSelectColor and setNightMode both write to paints created
     * above, so they must stay after those lines.
     */
    public HighLighter(Handler handler) {
        mRadius = RADIUS;
        mPaintHighlight = new Paint();
        mPaintHighlight.setColor(HIGHLIGHT_COLOR);

        //搜索关键字
        mPaintSearchKeyWords = new Paint();
        mPaintSearchKeyWords.setColor(SEARCH_KEYWORDS_COLOR);

        // 荧光笔 mPaintHighlightMarkPen
        mPaintHighlightMarkPen = new Paint();
        mPaintHighlightMarkPen.setColor(COLOR_RECT);
        mPaintHighlightMarkPen.setStrokeWidth(HIGHLIGHT_MARKLINE_WIDTH);

        // 下划线 mPaintHighlightUnderline
        mPaintHighlightUnderline = new Paint();
        mPaintHighlightUnderline.setColor(COLOR_UNDERLINE);
        mPaintHighlightUnderline.setStrokeWidth(HIGHLIGHT_MARKLINE_WIDTH);

        // 批注间虚线
        int len = CONSTANT.DP_3;
        int space = CONSTANT.DP_4;
        // Dashes 3 dp long with 4 dp gaps, starting at phase 0.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{len, space}, 0);
        mPaintAnnotationNormal = new Paint();
        mPaintAnnotationNormal.setColor(COLOR_ANNOTATION_NORMAL);
        mPaintAnnotationNormal.setAntiAlias(true);
        mPaintAnnotationNormal.setStrokeWidth(HIGHLIGHT_MARKLINE_WIDTH);
        mPaintAnnotationNormal.setStyle(Paint.Style.STROKE);
        mPaintAnnotationNormal.setPathEffect(dashPathEffect);

        mPaintAnnotationStrong = new Paint();
        // Copies every attribute of the normal annotation paint (dash, stroke, style, anti-alias)
        // so that only the color differs.
        mPaintAnnotationStrong.set(mPaintAnnotationNormal);
        mPaintAnnotationStrong.setColor(COLOR_ANNOTATION_STRONG);

        mAnnotationLstAid = new ArrayList<>();
        mAnnotationRectStrong = new RectF();
        mAnnotationRectHighlight = new RectF();
        // Orders annotation rectangles by left edge so the merge loop in drawAnnotation can sweep
        // left to right.
        mComparatorRectLeft = new Comparator<RectF>() {
            {
            }

            @Override
            public int compare(RectF lhs, RectF rhs) {
                return Float.compare(lhs.left, rhs.left);
            }
        };
        // Gap tolerance for merging annotation segments: a rectangle starting up to this far past
        // the current segment's right edge joins it.
        mAnnotationMergeAdjust = CONSTANT.DP_1;

        // 批注计数
        mPaintAnnotationCountText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintAnnotationCountText.setTextSize(CONSTANT.DP_10);
        mPaintAnnotationCountText.setTextAlign(Paint.Align.CENTER);
        // Read after the text size is set, so the metrics match the 10 dp count text.
        mAnnotationCountFontMetricsInt = mPaintAnnotationCountText.getFontMetricsInt();

        int padding = CONSTANT.DP_2;
        // 左侧两角为圆角
        mDrawableAnnotationCount = new GradientDrawable();
        {
            // GradientDrawable takes four x/y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left, so only the two left corners are rounded.
            float[] radius = {padding, padding, 0, 0, 0, 0, padding, padding};
            mDrawableAnnotationCount.setCornerRadii(radius);
            // 颜色会改变，留作设置
        }

        // 普通划线/请求翻页
        DashPathEffect mPathEffect = new DashPathEffect(new float[]{CONSTANT.DP_5, CONSTANT.DP_5}, 1);

        // for books line  or Annotations count
        mPaintHighlightSelect = new Paint();
        mPaintHighlightSelect.setStrokeWidth(HIGHLIGHT_HANDLE_WIDTH);
        mPaintHighlightSelect.setColor(COLOR_HANDLE_SELECT);
        mPaintHighlightSelect.setAntiAlias(true);

        //for books rect
        mPaintHighlightDashSelect = new Paint();
        mPaintHighlightDashSelect.setStrokeWidth(HIGHLIGHT_MARKLINE_WIDTH);
        mPaintHighlightDashSelect.setStyle(Paint.Style.STROKE);
        // Dashes and gaps of 5 dp each, with phase 1.
        mPaintHighlightDashSelect.setPathEffect(mPathEffect);
        mHighlightDashpath = new Path();

        // Must follow creation of mPaintHighlightDashSelect, because setSelectColor recolors it.
        setSelectColor(SPHelper.getInstance().getInt("HighlightColor", LINE_COLOR_ORANGE));

        // For example, a display 1080 px wide gives 108 px, so each zone gets 54 px of padding.
        mTurnPageAreaWidth = DeviceInfor.DisplayWidth() / 10;

        mRoundSearchKeyWords = SEARCH_KEYWORDS_ROUND;

        mIdeaCountBgRectF = new RectF();
        mIdeaCountTxtRectF = new RectF();
        mHandler = handler;
        mTwoPointF = new TwoPointF();
        mPicture = new Picture();
        mTouchPointF = new PointF();
        mTurnPageAreaAnim = new RectF();
        mIsVerticalLayout = false;
        mIsVertical = false;
        mNightPaint = new Paint();
        // Black with alpha 153 of 255 (60%), laid over image borders in night mode.
        mNightPaint.setColor(Color.argb(Math.round(153), 0, 0, 0));

        // A 20 by 32 dp ribbon; the night field points to the same bitmap, so the ribbon looks the
        // same in both modes.
        mBookMarkBitmap = BM.drawableToBitmap(BM.getVectorDrawable(R.drawable.svg_mark_solid, PluginRely.getColor(R.color.eink_dark), PluginRely.getDimen(R.dimen.dp_20), PluginRely.getDimen(R.dimen.dp_32)));
        mBookMarkBitmapNight = mBookMarkBitmap;

        // Runs last so the night colors replace the day colors set above when the read config is
        // in night mode.
        setNightMode(ConfigMgr.getInstance().getReadConfig().isNightMode());
    }

    public void setCore(LayoutCore layoutCore) {
        mCore = layoutCore;
    }

    /**
     * Accepts null; pageHasBookMark and currPageIsHasBookMark then report false.
     */
    public void setBookMarks(List<BookMark> bookMarks) {
        mBookMarks = bookMarks;
    }

    public List<BookMark> getBookMarks() {
        return mBookMarks;
    }

    public void setBookMarkAniming(boolean animing) {
        mBookMarkAniming = animing;
    }

    public boolean getBookMarkAniming() {
        return mBookMarkAniming;
    }

    /**
     * Recolors only the shared static paints and the count bubble; the selection-handle and search
     * paints get their colors at draw time from the general config instead.
     */
    public void setNightMode(boolean isNight) {
        mIsNightMode = isNight;

        if (mIsNightMode) {
            mPaintHighlightMarkPen.setColor(COLOR_NIGHT_RECT);
            mPaintHighlightUnderline.setColor(COLOR_NIGHT_UNDERLINE);
            mPaintAnnotationNormal.setColor(COLOR_NIGHT_ANNOTATION_NORMAL);
            mPaintAnnotationStrong.setColor(COLOR_NIGHT_ANNOTATION_STRONG);
            mPaintAnnotationCountText.setColor(COLOR_NIGHT_ANNOTATION_COUNT_TEXT);
            mDrawableAnnotationCount.setColor(COLOR_NIGHT_ANNOTATION_COUNT_BG);
        } else {
            mPaintHighlightMarkPen.setColor(COLOR_RECT);
            mPaintHighlightUnderline.setColor(COLOR_UNDERLINE);
            mPaintAnnotationNormal.setColor(COLOR_ANNOTATION_NORMAL);
            mPaintAnnotationStrong.setColor(COLOR_ANNOTATION_STRONG);
            mPaintAnnotationCountText.setColor(COLOR_ANNOTATION_COUNT_TEXT);
            mDrawableAnnotationCount.setColor(COLOR_ANNOTATION_COUNT_BG);
        }
    }

    @Override
    public Picture getPicture() {
        return mPicture;
    }

    /**
     * Records an empty 0 by 0 picture, so drawPicture has nothing to replay until the core records
     * again.
     */
    public void clearPicture() {
        mPicture.beginRecording(0, 0);
        mPicture.endRecording();
    }

    public TwoPointF getTwoPointF() {
        return mTwoPointF;
    }

    public PointF getTouchPointF() {
        return mTouchPointF;
    }

    public RectF getTurnPageAreaPrev() {
        return mTurnPageAreaPrev;
    }

    public RectF getTurnPageAreaNext() {
        return mTurnPageAreaNext;
    }

    /**
     * Posts the visibility change as arg1 1 or 0 so the Handler's thread applies it; it fails once
     * recycle has cleared mHandler.
     */
    @Override
    public void setDrawVisibility(boolean draw) {
        Message msg = new Message();
        msg.what = MSG.MSG_HIGHLIGHT_VISIBILITY;
        msg.arg1 = (draw == true) ? 1 : 0;
        mHandler.sendMessage(msg);
    }

    @Override
    public void setPoints(PointF point, MarkLineInfo lineInfo, int flag) {
        mTouchPointF = point;
        mLineInfo = lineInfo;
        if (lineInfo.isVerticalLayout) {
            //竖排
            mTwoPointF.mPoint1.x = lineInfo.topMarkRect.right;
            mTwoPointF.mPoint1.y = lineInfo.topMarkRect.top;
            mTwoPointF.mPoint2.x = lineInfo.bottomMarkRect.left;
            mTwoPointF.mPoint2.y = lineInfo.bottomMarkRect.bottom;
        } else {
            //横排
            mTwoPointF.mPoint1.x = lineInfo.topMarkRect.left;
            mTwoPointF.mPoint1.y = lineInfo.topMarkRect.top;
            mTwoPointF.mPoint2.x = lineInfo.bottomMarkRect.right;
            mTwoPointF.mPoint2.y = lineInfo.bottomMarkRect.bottom;
        }

        mShowFlag = flag;
        mIsVerticalLayout = lineInfo.isVerticalLayout;
        Message msg = mHandler.obtainMessage();
        msg.what = MSG.MSG_HIGHLIGHT_REDRAW;
        msg.obj = mTwoPointF;
        msg.arg1 = flag;
        mHandler.sendMessage(msg);
    }

    @Override
    public void setHighlightTurnPagePoints(float px, float py, float x1, float y1) {
        mTurnPagePoints = new TwoPointF();
        mTurnPagePoints.mPoint1.x = px;
        mTurnPagePoints.mPoint1.y = py;
        mTurnPagePoints.mPoint2.x = x1;
        mTurnPagePoints.mPoint2.y = y1;

        RectF[] rectAreas = mCore.getPageStartEndLineRect();
        // When the core reports exactly two line rectangles, prev runs from the origin to the
        // first one's left and bottom, and next from the second one's right and top to the current
        // view size.
        if (rectAreas != null && rectAreas.length == 2) {
            // 如果有按钮，计算按钮的范围
            mTurnPageAreaPrev = new RectF(0, 0, rectAreas[0].left, rectAreas[0].bottom);
            mTurnPageAreaNext = new RectF(rectAreas[1].right, rectAreas[1].top, mCurrentWidth, mCurrentHeight);
        } else {
            if (!ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
                // 没有按钮,根据边界点计算
                mTurnPageAreaPrev = new RectF(0, 0, px + (mTurnPageAreaWidth / 2), py + (mTurnPageAreaWidth / 2));
                mTurnPageAreaNext = new RectF(x1 - (mTurnPageAreaWidth / 2), y1 - (mTurnPageAreaWidth / 2), x1 + mTurnPageAreaWidth * 2, y1 + mTurnPageAreaWidth * 2);
            } else {
                // In vertical layout each zone becomes a strip half a pad wide: prev just left of
                // px from the top down to py plus the half-pad, next just right of x1.
                mTurnPageAreaPrev = new RectF(px - (mTurnPageAreaWidth / 2), 0, px , py + (mTurnPageAreaWidth / 2));
                mTurnPageAreaNext = new RectF(x1 , y1 - (mTurnPageAreaWidth / 2), (mTurnPageAreaWidth / 2) + x1, y1 + mTurnPageAreaWidth * 2);
            }
        }
    }

    @Override
    public void showHighLightView() {
        // Selection mode is reset before the view is shown, so each new selection starts with
        // line-style handles.
        mSelectMode = SelectMode.line;
        mHandler.sendEmptyMessage(MSG.MSG_HIGHLIGHT_SHOWVIEW);
    }

    @Override
    public void hideHighLightView() {
        mHandler.sendEmptyMessage(MSG.MSG_HIGHLIGHT_HIDEVIEW);
    }

    @Override
    public void requestRefreshView() {
        mHandler.sendEmptyMessage(MSG.MSG_HIGHLIGHT_REFRESH);
    }

    /**
     * Posts the icon's touch area; the rect is the shared mAnnotationRectHighlight, not a copy.
     */
    private void showNoteNaviIcon(RectF rectF) {// 显示批注跳转入口
        Message msg = mHandler.obtainMessage();
        msg.what = MSG.MSG_READ_SHOW_NOTE_NAVI_ICON;
        msg.obj = rectF;
        mHandler.sendMessage(msg);
    }

    /**
     * Static, so it can run before any instance exists; it also pushes the value into
     * JNIPaintInfobar. A positive percent rewrites the dashed-selection paint's current color, and
     * zero or less restores mSelectColor.
     */
    public static void setColorLightPercent(float colorLightPercent) {
        mColorLightPercent = colorLightPercent;
        JNIPaintInfobar.mColorLightPercent = colorLightPercent;
        if (colorLightPercent > 0) {
            setPaintColorByLight(mPaintHighlightDashSelect, colorLightPercent);
        } else if (null != mPaintHighlightSelect && null != mPaintHighlightDashSelect) {
            mPaintHighlightDashSelect.setColor(mSelectColor);
        }
    }

    /**
     * Linear scan that returns true on the first bookmark whose position the core places on that
     * page; a null or empty list gives false.
     */
    public boolean pageHasBookMark(int page) {
        if (mBookMarks == null) {
            return false;
        }
        for (BookMark bk : mBookMarks) {
            if (mCore.isPositionInPage(bk.mPositon, page)) {
                return true;
            }
        }
        return false;
    }

    private static Paint mPaintSearchKeyWords;                 //搜索关键字画笔

    /**
     * Draws the ribbon 44 dp from the right edge at the top. It skips during auto-scroll, during
     * bookmark animation, and when the core reports effect mode 3 without two-page layout.
     */
    @Override
    public void drawDecorationAfterDrawPage(Canvas canvas, int pageIndex) {
        if (mCore.mIsAutoScrolling)
            return;

        if ((mCore.getcurrentEffectMode() == 3 && !mCore.isTwoPage())
                || mBookMarkAniming) {
            return;
        }
        if (pageHasBookMark(pageIndex)) {
            Bitmap book;
            if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
                book = mBookMarkBitmapNight;
            } else {
                book = mBookMarkBitmap;
            }
            canvas.drawBitmap(book, (mCurrentWidth > 0 ? mCurrentWidth : DeviceInfor.DisplayWidth(APP.getAppContext())) - PluginRely.getDimen(R.dimen.dp_44), 0, null);
        }
    }

    /**
     * 修正 划线 起始段落信息 和被分页的段落句子信息
     */
    @Override
    public void correctMarkParargaphAttrBeforeDrawPage(int chapterIdx, long markId, int startPara, int endPara, int type) {
        // 每次绘制前都会更新数据库中的划线
        BookHighLight bookHighLight = mIdeaDataManager.getHighLightById(markId);
        if (bookHighLight != null) {
            mActionColor = bookHighLight.color;
            bookHighLight.mIdea = new IdeaInfo();
            bookHighLight.mIdea.startParagraph = startPara + 1;
            bookHighLight.mIdea.endParagraph = endPara;
            bookHighLight.mIdea.highLightId = bookHighLight.id;
            bookHighLight.mIdea.paragraphType = type;

            // The highlight is removed from the manager's in-memory set before the database
            // update.
            mIdeaDataManager.removeHighLight(bookHighLight);
            DBAdapter.getInstance().updateHighLight(bookHighLight);
        }

    }

    @Override
    public void drawPageBegin() {
    }

    @Override
    public void drawPageEnd() {
    }

    /**
     * Handles only markType -2; the night color is read from the general config on every call
     * rather than taken from mIsNightMode.
     */
    @Override
    public void drawBeforeRend(Canvas canvas, MarkRenderDrawParam markParam) {
        // 搜索结果画半透明背景色
        if (markParam.markType == -2) {
            if (ConfigMgr.getInstance().getGeneralConfig().mReadNightMode)
                mPaintSearchKeyWords.setColor(SEARCH_KEYWORDS_COLOR_NIGHT);
            else
                mPaintSearchKeyWords.setColor(SEARCH_KEYWORDS_COLOR);

            // Copies markRect into a new RectF for the call; the corners use mRoundSearchKeyWords
            // for both radii.
            canvas.drawRoundRect(new RectF(markParam.markRect), mRoundSearchKeyWords, mRoundSearchKeyWords, mPaintSearchKeyWords);
        }
    }

    /**
     * A positive lineMarkCount selects the annotation path (dashes and count bubble); otherwise
     * the plain underline path runs.
     */
    @Override
    public void drawAfterRend(Canvas canvas, MarkRenderDrawParam markParam) {

        if (!mDrawAnnotationAndLine) {
            return;
        }
        if (markParam.lineMarkCount > 0) {
            drawAnnotation(canvas, markParam);
        } else {
            drawLineOrMarkPen(canvas, markParam);
        }
    }

    // --------------------------------------------------

    private void drawAnnotation(Canvas canvas, MarkRenderDrawParam markParam) {
        if (markParam.markRects == null || markParam.markRects.length == 0) {
            return;
        }

        mAnnotationRectStrong.setEmpty();
        // 标记加粗笔记
        int indexRectNightHighlight = -1;
        // The bold lookup must run before the sort below, because markIDs and lineStates are
        // matched to markRects by index and the sort reorders only markRects.
        if (sNoteIdForStrong >= 0) {
            int len = markParam.markIDs.length;
            for (int i = 0; i < len; i++) {
                if (sNoteIdForStrong == markParam.markIDs[i]) {
                    mAnnotationRectStrong.set(markParam.markRects[i]);
                    indexRectNightHighlight = i;
                    break;
                }
            }
        }

        /* 单行，合并画线 */
        Arrays.sort(markParam.markRects, mComparatorRectLeft);

        mAnnotationLstAid.clear();
        // markRects 按从左到右排列，没做 top 判断
        RectF srcRect = new RectF(markParam.markRects[0]);
        int len = markParam.markRects.length;
        // Merges touching rectangles. With a tolerance of 1, [0,10], [10.5,20] and [25,30] become
        // [0,20] and [25,30], since 10.5 ≤ 11 but 25 > 21.
        for (int i = 1; i < len; i++) {
            if (markParam.markRects[i].left > srcRect.right + mAnnotationMergeAdjust) {
                mAnnotationLstAid.add(srcRect);
                srcRect = new RectF(markParam.markRects[i]);
            } else {
                // A rectangle lying inside the current segment leaves it as it is.
                if (markParam.markRects[i].right < srcRect.right) {
                    // 出现重叠的绘制直线，后面有一个只占部分的一条线则不绘制
                } else {
                    srcRect.right = markParam.markRects[i].right;
                }
            }
        }
        mAnnotationLstAid.add(srcRect);

        // 从源数据(合并后)中剔除加粗部分，因为后面单独画
        if (!mAnnotationRectStrong.isEmpty()) {
            srcRect = null;
            for (RectF rectF : mAnnotationLstAid) {
                if (rectF.left <= mAnnotationRectStrong.left && rectF.right >= mAnnotationRectStrong.right) {
                    // 形如 AAA(BBB)AAA 时，保留加粗部分两侧
                    if (rectF.left < mAnnotationRectStrong.left) {
                        RectF newRectF = new RectF(rectF.left, rectF.top, mAnnotationRectStrong.left, rectF.bottom);
                        mAnnotationLstAid.add(newRectF);
                    }
                    if (rectF.right > mAnnotationRectStrong.right) {
                        RectF newRectF = new RectF(mAnnotationRectStrong.right, rectF.top, rectF.right, rectF.bottom);
                        mAnnotationLstAid.add(newRectF);
                    }
                    srcRect = rectF;
                    break;
                }
            }
            mAnnotationLstAid.remove(srcRect);
        }

        // 画线
        float startY = markParam.markRects[0].bottom + LINE_OFFSET + DASH_OFFSET;

        if (!mAnnotationRectStrong.isEmpty()) {
            // 加粗批注
            canvas.drawLine(mAnnotationRectStrong.left, startY, mAnnotationRectStrong.right, startY, mPaintAnnotationStrong);
            // 显示批注跳转入口
            if (sIsShowNoteNaviIcon && (((markParam.lineStates[indexRectNightHighlight] & 1 << 2) != 0)
                    || ((markParam.lineStates[indexRectNightHighlight] & 1 << 4) != 0))) {/* 笔记下划线区域触摸监听 */
                float sy = mAnnotationRectStrong.top + (mAnnotationRectStrong.height() - triggerLength) / 2;
                mAnnotationRectHighlight.set(mAnnotationRectStrong.right - triggerLength, sy, mAnnotationRectStrong.right, sy + triggerLength);
                showNoteNaviIcon(mAnnotationRectHighlight);
            }
        }

        for (RectF rect : mAnnotationLstAid) {
            canvas.drawLine(rect.left, startY, rect.right, startY, mPaintAnnotationNormal);
        }
        // 画批注数量
        drawAnnotationCount(canvas, markParam);
    }

    /**
     * Counts lineStates entries with MARK_LINE_START or bit 1 << 3 set; with no such entry,
     * neither the bubble nor the text is drawn.
     */
    private void drawAnnotationCount(Canvas canvas, MarkRenderDrawParam markParam) {
        // 有折线矩形
        int count = 0;
        if (null != markParam.lineStates && markParam.lineStates.length > 0) {
            int len = markParam.lineStates.length;
            for (int i = 0; i < len; i++) {
                if (((markParam.lineStates[i] & MARK_LINE_START) != 0) || (markParam.lineStates[i] & 1 << 3) != 0) {
                    // 开始
                    count++;
                }
            }
        }
        if (count <= 0) {
            return;
        }

        // 绘制段落图标，返回图标区域，画批注数量
        RectF rectDrawCount = drawParagraphTrigger(canvas, markParam);
        // The bubble fills the square that drawParagraphTrigger places at the right edge of the
        // canvas.
        mDrawableAnnotationCount.setBounds((int) rectDrawCount.left, (int) rectDrawCount.top, (int) rectDrawCount.right, (int) rectDrawCount.bottom);
        mDrawableAnnotationCount.draw(canvas);

        if (mAnnotationCountFontMetricsInt == null) {
            mAnnotationCountFontMetricsInt = mPaintAnnotationCountText.getFontMetricsInt();
        }

        float posX = rectDrawCount.centerX();
        // Puts the text baseline so the glyphs center in the bubble: top 100, bottom 118, ascent
        // -10 and descent 3 give (218 - 3 + 10) / 2 = 112.5.
        float posY = (rectDrawCount.bottom + rectDrawCount.top - mAnnotationCountFontMetricsInt.descent - mAnnotationCountFontMetricsInt.ascent) / 2;
        // Counts above 99 show as "99+" so the text fits the fixed-size bubble.
        if (count > 99) {
            mIdeaCountStr = "99+";
        } else {
            mIdeaCountStr = String.valueOf(count);
        }

        canvas.drawText(mIdeaCountStr, posX, posY, mPaintAnnotationCountText);
    }

    // ----------------------------当markConfigMode == NOTES_TYPE_LINE｜NOTES_TYPE_MARKER_PEN时

    /**
     * 画下划线
     */
    private void drawLineOrMarkPen(Canvas canvas, MarkRenderDrawParam markParam) {
        switch (markParam.markType) {
            case NOTES_TYPE_LINE:
            case NOTES_TYPE_MARKER_PEN:
                int markType = markParam.markType/* 笔记类型 */;
                BookHighLight book = mIdeaDataManager.findHighLightById(markParam.markId);
                if (book != null) {
                    mActionColor = book.color;
                    markType = book.notesType;
                }
                float sy = getLineY(markParam.markRect);
                canvas.drawLine(markParam.markRect.left,
                        sy,
                        markParam.markRect.right,
                        sy,
                        mPaintHighlightUnderline);
                break;
        }
    }

    /**
     * For each chapter key, joins that chapter's page indices with commas in ascending TreeSet
     * order, using a new buffer per chapter.
     */
    public void print() {
        Iterator<Integer> iterator = chapters.keySet().iterator();
        StringBuffer sb;
        while (iterator.hasNext()) {
            sb = new StringBuffer();
            int pid = iterator.next();
            Iterator<Integer> it = chapters.get(pid).iterator();
            while (it.hasNext()) {
                sb.append(String.valueOf(it.next()));
                sb.append(",");
            }
        }
    }

    @Override
    public RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam markParam) {
        float y = (markParam.markRect.top + markParam.markRect.bottom) / 2;
        mIdeaCountBgRectF.set(canvas.getWidth() - triggerLength,
                y - triggerLength / 2,
                canvas.getWidth(),
                y + triggerLength / 2);
        return mIdeaCountBgRectF;
    }

    ////////////////////////////////////////////////////////////////////
    @Override
    public RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam markParam) {
        return null;
    }

    public void setIsVertical(boolean isVertical) {
        mIsVertical = isVertical;
    }

    /**
     * Width and height feed the next-page hot zone and the ribbon's x position.
     */
    public void setCurrentWidth(int width, int height) {
        mCurrentWidth = width;
        mCurrentHeight = height;
    }

    /**
     * Scales only the alpha channel: alpha 204 at percent 0.5 becomes 102, with red, green and
     * blue kept.
     */
    private int getPercentColor(int color, float percent) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        return Color.argb((int) (percent * alpha), red, green, blue);
    }

    /**
     * A null rect gives y 0; otherwise the underline sits LINE_OFFSET below the rect's bottom.
     */
    private float getLineY(RectF rectF) {
        if (null == rectF) {
            return 0;
        }
        return rectF.bottom + LINE_OFFSET;
    }

    /**
     * 画图片活动域的效果
     */
    @Override
    public void drawActiveImageEffect(Canvas canvas, RectF rect) {
        if (null == canvas || null == rect)
            return;
        Bitmap bmp = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.video_in_book_board);
        NinePatch border = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
        Rect in = new Rect((int) rect.left - 3, (int) rect.top - 3,
                (int) rect.right + 3, (int) rect.bottom + 3);

        border.draw(canvas, in);

        if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode())
            canvas.drawRect(in, mNightPaint);

    }

    /**
     * 图片画廊
     */
    @Override
    public void drawGalleryImageEffect(Canvas canvas, RectF rect, int page, int imgCount) {
        textPaint.setAntiAlias(true);
        textPaint.setColor(0x55000000);
        canvas.drawRoundRect(new RectF(rect.left + dip10, rect.bottom - dip30, rect.left + dip50, rect.bottom - dip10), dip10, dip10, textPaint);
        textPaint.setColor(0xffffffff);
        float fontHeight = 0;
        float textWidth = 0;
        float[] widths = null;
        String val = ((page + 1) + " / " + imgCount);
        widths = new float[val.length()];
        // The size must be set before getTextWidths so the measured width matches the drawn text.
        textPaint.setTextSize(sp12);
        textPaint.getTextWidths(val, widths);
        for (float i : widths) {
            textWidth += i;
        }
        fontHeight = Math.abs(textPaint.ascent()) + textPaint.descent();
        // The baseline is moved down by |ascent| from a point half the font height above
        // bottom-20dp, which centers the glyph box on bottom-20dp.
        canvas.drawText(val, rect.left + dip30 - textWidth / 2, rect.bottom - dip20 - fontHeight / 2 + Math.abs(textPaint.ascent()), textPaint);
    }

    /**
     * 画选择的图片/文字效果
     */
    @Override
    public void drawSelectRend(Canvas canvas, RectF r, RectF end, int selectType) {
        if (mSelectMode == null) {
            return;
        }
        if (SPHelper.getInstance().getInt("HighlightNotesType", NOTES_TYPE_LINE_DEFAULT) == NOTES_TYPE_MARKER_PEN) {// 显示笔记类型
            // 当前为荧光笔,直接画笔,没有下划线
            canvas.drawRect(r, mPaintHighlightMarkPen);
        } else {// 否则画下划线
            float sy = getLineY(r);
            canvas.drawLine(r.left, sy,
                    r.right, sy,
                    mPaintHighlightUnderline);
        }
    }

    /**
     * Requires mLineInfo from setPoints. In line mode the day or night color chosen first is
     * replaced: marker-pen selections take the marker fill color for day or night, and other types
     * always use COLOR_HANDLE_SELECT.
     */
    public void drawHand(Canvas canvas) {
        if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            mPaintHighlightSelect.setColor(COLOR_NIGHT_HANDLE_SELECT);
        } else {
            mPaintHighlightSelect.setColor(COLOR_HANDLE_SELECT);
        }
        if (mIsVerticalLayout) {
            drawHandVertical(canvas);
            return;
        }
        boolean isShowBegin = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN ? true : false;
        boolean isShowEnd = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END ? true : false;
        if (mSelectMode == SelectMode.rect) {
            if (isShowBegin) {
                // In rect mode the begin handle is a circle sitting above the first mark's
                // top-left corner with a bar down its left edge; the end handle mirrors it below
                // the last mark's bottom-right.
                canvas.drawCircle(mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top - mRadius, mRadius, mPaintHighlightSelect);
                canvas.drawLine(mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top, mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.bottom, mPaintHighlightSelect);
            }

            if (isShowEnd) {
                canvas.drawCircle(mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom + mRadius, mRadius, mPaintHighlightSelect);
                canvas.drawLine(mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom, mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.top, mPaintHighlightSelect);
            }
        } else {
            if (SPHelper.getInstance().getInt("HighlightNotesType", NOTES_TYPE_LINE_DEFAULT) == NOTES_TYPE_MARKER_PEN) {// 显示笔记类型
                if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {// 如果是夜间模式且荧光笔，改变小把手颜色
                    mPaintHighlightSelect.setColor(COLOR_NIGHT_RECT);
                } else {
                    mPaintHighlightSelect.setColor(COLOR_RECT);
                }
            } else {
                mPaintHighlightSelect.setColor(COLOR_HANDLE_SELECT);
            }
            if (isShowBegin) {
                // In line mode the circles sit on the bottom edge of the first and last line
                // rectangles, at the mark's start and end x.
                canvas.drawCircle(mLineInfo.topMarkRect.left, mLineInfo.topLineRect.bottom, mRadius, mPaintHighlightSelect);
            }

            if (isShowEnd) {
                canvas.drawCircle(mLineInfo.bottomMarkRect.right, mLineInfo.bottomLineRect.bottom, mRadius, mPaintHighlightSelect);
            }
        }
    }

    /**
     * Vertical version of the handles; called directly, it uses whatever color
     * mPaintHighlightSelect last had, since only drawHand sets it.
     */
    public void drawHandVertical(Canvas canvas) {
        boolean isShowBegin = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN ? true : false;
        boolean isShowEnd = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END ? true : false;
        if (mSelectMode == SelectMode.rect) {
            if (isShowBegin) {
                canvas.drawCircle(mLineInfo.topMarkRect.right + mRadius, mLineInfo.topMarkRect.top, mRadius, mPaintHighlightSelect);
                canvas.drawLine(mLineInfo.topMarkRect.right, mLineInfo.topMarkRect.top, mLineInfo.topMarkRect.left, mLineInfo.topMarkRect.top, mPaintHighlightSelect);
            }

            if (isShowEnd) {
                canvas.drawCircle(mLineInfo.bottomMarkRect.left - mRadius, mLineInfo.bottomMarkRect.bottom, mRadius, mPaintHighlightSelect);
                canvas.drawLine(mLineInfo.bottomMarkRect.left, mLineInfo.bottomMarkRect.bottom, mLineInfo.bottomMarkRect.right, mLineInfo.bottomMarkRect.bottom, mPaintHighlightSelect);
            }
        } else {
            if (isShowBegin) {
                canvas.drawCircle(mLineInfo.topLineRect.left, mLineInfo.topMarkRect.top, mRadius, mPaintHighlightSelect);
            }

            if (isShowEnd) {
                canvas.drawCircle(mLineInfo.bottomLineRect.left, mLineInfo.bottomMarkRect.bottom, mRadius, mPaintHighlightSelect);
            }
        }
    }

    public void drawPicture(Canvas canvas) {
        if (mPicture == null) {
            return;
        }
        // save and restore keep any canvas state the recorded picture changes from leaking into
        // later drawing.
        canvas.save();
        mPicture.draw(canvas);
        canvas.restore();
    }

    /**
     * Tints both hot zones translucently with a new Paint on each call; it draws nothing until
     * setHighlightTurnPagePoints has run.
     */
    public void drawTurnPageArea(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0x11ff0000);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mTurnPagePoints != null) {
            canvas.save();
            canvas.drawRect(mTurnPageAreaPrev, paint);//左翻热区
            canvas.restore();
            canvas.save();
            canvas.drawRect(mTurnPageAreaNext, paint);//右翻热区
            canvas.restore();
        }
    }

    /**
     * x is the fraction of the zone's width to fill from its left edge: a prev zone from 0 to 154
     * at x 0.5 gives right 77. The zone fields are read before the mTurnPagePoints check, so
     * setHighlightTurnPagePoints must run first.
     */
    public void drawTurnPageAreaAnim(Canvas canvas, boolean isPrev, float x) {
        Paint paint = new Paint();
        paint.setColor(0x1100ffff);
        if (isPrev) {
            //向前翻页
            mTurnPageAreaAnim.left = mTurnPageAreaPrev.left;
            mTurnPageAreaAnim.top = mTurnPageAreaPrev.top;
            mTurnPageAreaAnim.right = mTurnPageAreaPrev.left + (mTurnPageAreaPrev.right - mTurnPageAreaPrev.left) * x;
            mTurnPageAreaAnim.bottom = mTurnPageAreaPrev.bottom;
        } else {
            //向后翻页
            mTurnPageAreaAnim.left = mTurnPageAreaNext.left;
            mTurnPageAreaAnim.top = mTurnPageAreaNext.top;
            mTurnPageAreaAnim.right = mTurnPageAreaNext.left + (mTurnPageAreaNext.right - mTurnPageAreaNext.left) * x;
            mTurnPageAreaAnim.bottom = mTurnPageAreaNext.bottom;
        }
        if (mTurnPagePoints != null) {
            canvas.save();
            canvas.drawRect(mTurnPageAreaAnim, paint);//翻页热区
            canvas.restore();
        }
    }

    /**
     * After this, any callback that posts to mHandler would dereference null, so the core must
     * stop calling this object.
     */
    public void recycle() {
        mHandler = null;
    }

    public SelectMode getSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(SelectMode selectMode) {
        mSelectMode = selectMode;
    }

    /**
     * Stores the base color, then applies the current lightness percent to the dashed-selection
     * paint.
     */
    public void setSelectColor(int color) {
        mSelectColor = color;
        setPaintColorByLight(mPaintHighlightDashSelect, mSelectColor, mColorLightPercent);
    }

    /**
     * Starts from the paint's current color, so the change applies to whatever color the paint
     * already holds.
     */
    private static void setPaintColorByLight(Paint paint, float colorLightPercent) {
        if (null == paint) {
            return;
        }
        setPaintColorByLight(paint, paint.getColor(), colorLightPercent);
    }

    private static void setPaintColorByLight(Paint paint, int color, float colorLightPercent) {
        if (null == paint) {
            return;
        }
        color = changeColorByLight(color, colorLightPercent);
        paint.setColor(color);
    }

    /**
     * 根据亮度来为 Drawable 设置颜色
     */
    private static void setDrawableColorByLight(GradientDrawable dra, int color, float colorLightPercent) {
        if (colorLightPercent > 0) {
            color = changeColorByLight(color, colorLightPercent);
            dra.setColor(color);
        } else {
            dra.setColor(color);
        }
    }

    /**
     * 改变颜色的 亮度
     */
    private static int changeColorByLight(int color, float colorLightPercent) {
        if (colorLightPercent > 0) {
            float[] hsl = new float[3];
            Util.rgb2hsl(color, hsl);
            color = Util.hsl2rgb(hsl[0], hsl[1], mColorLightPercent);
        }
        return color;
    }

    /**
     * 当前页是否有书签
     */
    public boolean currPageIsHasBookMark() {
        if (mBookMarks == null) {
            return false;
        }
        for (BookMark bk : mBookMarks) {
            if (mCore.isPositionInCurPage(bk.mPositon)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Required before correctMarkParargaphAttrBeforeDrawPage and drawLineOrMarkPen, which
     * dereference it on every call.
     */
    public void setIdeaManager(IdeaManager mIdeaDataManger) {
        this.mIdeaDataManager = mIdeaDataManger;
    }

    public void setConfigChanger(ConfigChanger mConfigChanger) {
        this.mConfigChanger = mConfigChanger;
    }
}
