/*
 * Static sizing rules for the emoticon panel. Fixed dp sizes are turned into pixels once, when the
 * class loads, and most margins are halved in landscape. getRowCount fits item height plus row gap
 * into the keyboard height, less the pack bar and the top and bottom margins. getColCount fits
 * item width plus gap into the display width, which is halved in multi-window mode. The item size
 * comes from the pack's type and its edit_width or edit_height.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Paint;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

public class ZyEditorUiUtil {
    public static final int SIZE_EMOT_NAME = 10;
    public static final int SIZE_EMOT_CHAR = 16;
    public static final int SIZE_BUY_PROMPT = 12;
    public static final int ROW_COUNT_CHAR = 5;

    private static final int marginBuyPromptPx = Util.dipToPixel2(APP.getAppContext(), 11);
    private static final int marginEmotTopPx = Util.dipToPixel2(APP.getAppContext(), 11);
    private static final int marginEmotBottomBase = Util.dipToPixel2(APP.getAppContext(), 11);
    private static final int indicatorRadiusPx = APP.getResources().getDimensionPixelSize(R.dimen.zyeditor_indicator_radius);
    private static final int indicatorBottomPadding = Util.dipToPixel2(APP.getAppContext(), 13);
    public static final int HEIGHT_EMOT_CHAR = Util.dipToPixel2(APP.getAppContext(), 30);
    public static final int PADDING_ROW_EMOT_CHAR = Util.dipToPixel2(APP.getAppContext(), 7);
    public static final int PADDING_COL_EMOT_CHAR = Util.dipToPixel2(APP.getAppContext(), 4);
    public static final int MARGIN_HOR_EMOT_CHAR = Util.dipToPixel2(APP.getAppContext(), 12);
    public static final int MARGIN_HOR_EMOT_IMG = Util.dipToPixel2(APP.getAppContext(), 20);
    public static final int KEYBOARDHEIGHT_INMULTIWINDOWMODE = Util.dipToPixel2(APP.getAppContext(), 150);

    public static int getMarginBuyPrompt() {
        return ZyEditorHelper.isLandscape() ? marginBuyPromptPx / 2 : marginBuyPromptPx;
    }

    /**
     * getMarginEmotTop
     * NOTE: 未购买表情会占据buy-prompt位置
     */
    public static int getMarginEmotTop() {
        return ZyEditorHelper.isLandscape() ? marginEmotTopPx / 2 : marginEmotTopPx;
    }

    /**
     * getMarginEmotBottom
     * NOTE: 为指示器预留位置
     */
    public static int getMarginEmotBottom() {
        // Leaves room for the indicator under the pager. Portrait uses the base margin, the
        // indicator padding and the dot's full diameter; landscape halves the two margins and
        // keeps one radius. For example, with 11, 13 and 3 px: portrait gives 11 + 13 + 6 = 30 and
        // landscape 12 + 3 = 15.
        return ZyEditorHelper.isLandscape() ? (marginEmotBottomBase + indicatorBottomPadding) / 2 + indicatorRadiusPx : marginEmotBottomBase + indicatorBottomPadding + indicatorRadiusPx * 2;
    }

    public static int getPaddingIndicatorBottom() {
        return ZyEditorHelper.isLandscape() ? indicatorBottomPadding / 2 : indicatorBottomPadding;
    }

    public static float getRateRowEmotImg() {
        // Fraction of an image item's height used as the gap between rows; it is smaller in
        // landscape and when the display is under 900 px tall.
        return ZyEditorHelper.isLandscape() ? (isSmallScreen() ? 0.15f : 0.3f) : (isSmallScreen() ? 0.2f : 0.4f);
    }

    private static boolean isSmallScreen() {
        return DeviceInfor.DisplayHeight() < 900;
    }

    /**
     * 获取表情列表行数
     *
     * @param packInfo        表情包信息
     * @param inMultiWindowUi 是否处于分屏
     * @return 行数
     */
    public static int getRowCount(EmotPackInfo packInfo, boolean inMultiWindowUi) {
        // A pack that still needs buying reserves one line of prompt text plus the prompt margin
        // above and below it; other packs use the plain top margin.
        int marginTop = ZyEditorHelper.isNeedBuy(packInfo) ? getMarginBuyPrompt() * 2 + getTextLineHeight(SIZE_BUY_PROMPT) : getMarginEmotTop();
        int validPanelHeight = (inMultiWindowUi ? KEYBOARDHEIGHT_INMULTIWINDOWMODE : ZyEditorHelper.getKeyboardHeight())       // 键盘高度
                - APP.getResources().getDimensionPixelSize(R.dimen.zyeditor_packbar_height) // 索引 bar 高度
                - marginTop                                         // viewPager 上边距
                - getMarginEmotBottom();                            // ViewPager 下边距，用于移动指针 bar
        int childHeight = getEmotItemHeight(packInfo);              // item 高度
        // Type 0 packs use a fixed row gap; other packs use a gap that is a fraction of the item
        // height.
        int rowMargin = packInfo.type == 0 ? PADDING_ROW_EMOT_CHAR : (int) (childHeight * getRateRowEmotImg());
        childHeight += rowMargin;
        // Adding one gap to the height lets n rows with n - 1 gaps fit. For example, 300 px of
        // panel, 60 px items and a 24 px gap give (300 + 24) / 84 = 3 rows.
        validPanelHeight += rowMargin;
        return validPanelHeight / childHeight;
    }

    public static int getDisplayWidth() {
        // In landscape the display height is used as the width.
        return ZyEditorHelper.isLandscape() ? DeviceInfor.DisplayHeight() : DeviceInfor.DisplayWidth();
    }

    /**
     * 获取表情列表列数
     *
     * @param packInfo        表情包信息
     * @param inMultiWindowUi 是否处于分屏
     * @return 列数
     */
    public static int getColCount(EmotPackInfo packInfo, boolean inMultiWindowUi) {
        int displayWidth = getDisplayWidth();
        if (inMultiWindowUi) {
            displayWidth /= 2;
        }
        // The item width is edit_width / 3 in dp, and the gap is 75% of it. Adding one gap to the
        // width counts n items with n - 1 gaps. For example, with a 1080 px width, 120 px of side
        // margins, w = 90 and a gap of 67: (1080 - 120 + 67) / 157 = 6 columns. A zero width
        // returns 0 and avoids dividing by zero.
        int w = Util.dipToPixel2(APP.getAppContext(), packInfo.edit_width / 3);
        int margin = (int) (w * 0.75);
        return w > 0 ? (displayWidth - MARGIN_HOR_EMOT_IMG * 2 + margin) / (w + margin) : 0;
    }

    /**
     * getEmotItemHeight
     *
     * @param packInfo packInfo
     * @return emot item height
     */
    private static int getEmotItemHeight(EmotPackInfo packInfo) {
        // An image item is its picture height (edit_height / 3 in dp), plus the name padding, plus
        // one line of name text.
        if (packInfo.type == 0) {
            return HEIGHT_EMOT_CHAR;
        } else {
            return Util.dipToPixel2(APP.getAppContext(), packInfo.edit_height / 3) +
                    APP.getResources().getDimensionPixelSize(R.dimen.zyeditor_emot_name_padding) +
                    getTextLineHeight(SIZE_EMOT_NAME);
        }
    }

    private static int getTextLineHeight(int size) {
        // A new Paint is made on each call; the line height is the font's bottom minus top, plus 2
        // px.
        Paint paint = new Paint();
        paint.setTextSize(Util.dipToPixel2(APP.getAppContext(), size));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) (fontMetrics.bottom - fontMetrics.top) + 2;
    }
}
