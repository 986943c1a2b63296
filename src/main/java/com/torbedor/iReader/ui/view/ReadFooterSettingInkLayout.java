/*
 * Builds an e-ink reading-footer panel with a six-segment font-size selector, a line-spacing menu
 * entry and a font menu entry. The constructor runs calculateSpaceRange before initView, because
 * the segment tags are built from minValue and step. setFontSize clamps a size into [minValue,
 * maxValue], reports it to fontSizeListener and fills the nearest segment, and the decrease and
 * increase buttons move it by one step. Tapping the line-spacing or font text rebuilds that menu's
 * map from ConfigMgr or FontManager and shows it through EinkPopMenuHelper. Font changes go
 * through configChanger, which is created on demand when none was set.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.ReadConfigItem;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.OptionActionListener;
import com.torbedor.iReader.ui.extension.view.listener.ValueSelectListener;
import com.torbedor.iReader.ui.view.widget.eink.EinkPopMenuHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 阅读底部的字号设置、行间距设置、字体设置
 */
public class ReadFooterSettingInkLayout extends NightLinearLayout implements View.OnClickListener {
    private static final String TEXT_SMALL = "小";
    private static final String TEXT_MEDIUM = "中";
    private static final String TEXT_LARGE = "大";
    private static final String FONT_SYSTEM = "系统字体";
    private static final String FONT_FOLLOW_CHINESE = "跟随中文";
    /**
     * Slot 0 is the main (Chinese) font read from mFontFamily, and slot FONT_INDEX_MAIN + 1 is the
     * one read from mFontEnFamily.
     */
    private static final int FONT_INDEX_MAIN = 0;
    //seekBar分段
    private static final int STEP_COUNT = 6;
    public static final int SPACING_STATE_ON = 2;
    //行间距标签
    private static final String LINE_SPACE_PREFIX = "行间距: ";
    //字号开关层
    private ViewGroup decreaseLayer;
    private ImageView decreaseIcon;
    private ViewGroup increaseLayer;
    private ImageView increaseIcon;
    //分段区域
    private LinearLayout itemContainer;
    //行间距、字体菜单入口
    TextView lineSpaceText;
    TextView fontStyleText;
    //数据更新
    private ConfigChanger configChanger;
    private Map<String, ReadConfigItem> readStyles;
    private String useStyleName;
    OptionActionListener listener;
    private String currentFontName;
    private ValueSelectListener fontSizeListener;
    /**
     * Current font size in pixels; it starts at 0 until setFontSize stores a clamped value.
     */
    private float progress;
    /**
     * Written only through setSpacingState, which stores the spaceState argument here.
     */
    protected int spacingIndex = 1;
    protected int lineSpaceIndex = -1;
    String lineSpaceName = TEXT_MEDIUM;
    /**
     * 菜单
     */
    private Map<String, Runnable> lineSpaceMenu = new LinkedHashMap<>(3);
    protected int styleFlagA;
    protected int styleFlagB;
    /**
     * 字体菜单项
     */
    private Map<String, Runnable> fontMenu = new LinkedHashMap<>(10);
    /**
     * 字号范围
     */
    private int minValue = 20;
    private int maxValue = 60;
    /**
     * Size distance between adjacent segments; with six segments there are five gaps, so min 20
     * and max 60 give step 8 and segment values 20, 28, 36, 44, 52, 60.
     */
    private float step;

    public ReadFooterSettingInkLayout(Context context) {
        this(context, null);
    }

    public ReadFooterSettingInkLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must come before initView, since initLineSpaceItems tags each segment with minValue + i
        // * step and would otherwise see step 0.
        calculateSpaceRange();
        initView(context);
    }

    public void setListener(OptionActionListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the panel, then wires the font-size row, the line-spacing entry and the font entry
     * in that order.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(PluginRely.getColor(R.color.white));
        LayoutInflater.from(context).inflate(R.layout.read_footer_setting_ink_layout, this);

        decreaseLayer = findViewById(R.id.layer_font_size_decrease);
        decreaseIcon = findViewById(R.id.iv_font_size_decrease);
        increaseLayer = findViewById(R.id.layer_font_size_increase);
        increaseIcon = findViewById(R.id.iv_font_size_increase);
        itemContainer = findViewById(R.id.layer_font_size_item);
        initLineSpaceItems(context);

        lineSpaceText = findViewById(R.id.tv_line_space);
        lineSpaceText.setOnClickListener(this);
        // lineSpaceText has to be found first, because buildLineSpaceMenu writes the current
        // spacing label into it.
        buildLineSpaceMenu();

        fontStyleText = findViewById(R.id.tv_font_style);
        fontStyleText.setOnClickListener(this);
        // Shows the configured main font, or the system-font label when none is set, until the
        // font menu is first opened.
        fontStyleText.setText(getFontFamily(FONT_INDEX_MAIN));
    }

    /**
     * Sets the two size-step icons, then fills itemContainer with STEP_COUNT clickable segments
     * sized to share the width left on screen.
     */
    private void initLineSpaceItems(Context context) {
        decreaseIcon.setImageDrawable(BM.getVectorDrawable(R.drawable.svg_font_size_decrease, PluginRely.getColor(R.color.eink_dark), PluginRely.getDimen(R.dimen.dp_24)));
        increaseIcon.setImageDrawable(BM.getVectorDrawable(R.drawable.svg_font_size_increase, PluginRely.getColor(R.color.eink_dark), PluginRely.getDimen(R.dimen.dp_24)));
        decreaseLayer.setOnClickListener(this);
        increaseLayer.setOnClickListener(this);

        //计算每个分段宽度
        int screenWidth = PluginRely.getDisplayWidth();
        int padding = PluginRely.getDimen(R.dimen.dp_24) * 2;
        int paddingSide = PluginRely.getDimen(R.dimen.dp_60) * 2;
        int dividerWidth = PluginRely.getDimen(R.dimen.common_divider_height) * 2;
        int subItemWidth = PluginRely.getDimen(R.dimen.dp_96) * 2;
        int seekBarPadding = PluginRely.getDimen(R.dimen.dp_16) * 2;
        int itemMargin = PluginRely.getDimen(R.dimen.dp_4);
        // Subtracts the fixed paddings, dividers, the two 96dp side items and STEP_COUNT + 1
        // margins from the screen width, then splits the rest into six; for example 612 px left
        // gives 102 px each, and the int cast drops any fraction.
        int itemWidth = (int) ((screenWidth - padding - paddingSide - dividerWidth - subItemWidth - seekBarPadding - itemMargin * (STEP_COUNT + 1)) / (float) STEP_COUNT);
        int itemHeight = PluginRely.getDimen(R.dimen.dp_28);
        //分段view
        for (int i = 0; i < STEP_COUNT; i++) {
            View dividerView = new View(context);
            dividerView.setBackgroundResource(R.drawable.eink_stroke_round_1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.leftMargin = itemMargin;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            itemContainer.addView(dividerView, layoutParams);
            //数据
            dividerView.setTag(minValue + i * step);
            // Each segment gets its own listener built from this layout and that segment view.
            dividerView.setOnClickListener(new ReadFooterInkClickListener(this, dividerView));
        }
    }

    public void setFontSizeListener(ValueSelectListener fontSizeListener) {
        this.fontSizeListener = fontSizeListener;
    }

    /**
     * 更新选中分段状态
     */
    public void setFontSize(float size) {
        if (size < minValue) {
            size = minValue;
        }
        if (size > maxValue) {
            size = maxValue;
        }
        if (Math.abs(size - progress) < step / 2) {
            return;
        }
        progress = size;
        if (fontSizeListener != null) {
            // The listener gets the size truncated to int, so 31.6 is reported as 31.
            fontSizeListener.onIndexSelected((int) progress);
        }
        boolean selected = false;
        for (int i = 0; i < STEP_COUNT; i++) {
            View itemView = itemContainer.getChildAt(i);
            float itemProgress = (float) itemView.getTag();
            // The selected flag keeps the fill to one segment when a size lies exactly halfway
            // between two segment values.
            if (!selected && Math.abs(progress - itemProgress) <= (step / 2)) {
                selected = true;
                itemView.setBackgroundResource(R.drawable.eink_solid_round_1);
            } else {
                itemView.setBackgroundResource(R.drawable.eink_stroke_round_1);
            }
        }
    }

    /**
     * 计算seekBar的最小值、最大值、分段间隔
     */
    private void calculateSpaceRange() {
        switch (DeviceInfor.getScreenInch()) {
            case TEN:
                minValue = Util.inToPixel(APP.getAppContext(), 0.13F);
                maxValue = Util.inToPixel(APP.getAppContext(), 0.32F);
                break;
            case SEVEN:
                minValue = Util.inToPixel(APP.getAppContext(), Config_Read.FONTSIZE_MIN_PAD_70);
                maxValue = Util.inToPixel(APP.getAppContext(), 0.32F);
                break;
            default:
                minValue = Util.inToPixel(APP.getAppContext(), 0.118F);
                maxValue = Util.inToPixel(APP.getAppContext(), 0.192F);
                break;
        }
        step = (maxValue - minValue) / (float) (STEP_COUNT - 1);
    }

    /**
     * 设置字体
     */
    private void applyNightBackground() {
        fontStyleText.setText("方正仿宋");
        //字体菜单项
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        checkFontFiles();
        ArrayList<DownloadTask> data = buildFontList(FONT_INDEX_MAIN);
        fontMenu.clear();
        for (DownloadTask task : data) {
            String item = getFontName(task);
            boolean match = isSameFont(task, FONT_INDEX_MAIN);
            if (match) {
                currentFontName = item;
                fontStyleText.setText(item);
            }
            // The system entry comes first from buildFontList; a later task with the same name
            // replaces an earlier one's action but keeps its place in the map.
            fontMenu.put(task.name, new ReadFooterInkTextUpdater(this, match, item));
        }
    }

    /**
     * Compares the task's display name with the configured family of the given slot; false when
     * either is empty.
     */
    private boolean isSameFont(DownloadTask task, int fontIndex) {
        String mainFont = getFontFamily(fontIndex);
        String name = getFontName(task);
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mainFont)) {
            return name.equals(mainFont);
        }
        return false;
    }

    /**
     * A task without a file path uses its own name; otherwise FontManager decodes the name from
     * the font file.
     */
    private String getFontName(DownloadTask task) {
        return TextUtils.isEmpty(task.downloadInfo.filePath) ? task.name : FontManager.getInstance().decodeFontName(task.downloadInfo.filePath);
    }

    public void setConfigChanger(ConfigChanger configChanger) {
        this.configChanger = configChanger;
    }

    /**
     * 检查本地字体文件
     */
    private void checkFontFiles() {
        if (!FILE.isDirExist(PATH.getFontDir())) {
            configChanger.fontFamilyTo(FONT_SYSTEM, FONT_INDEX_MAIN);
            configChanger.fontFamilyTo(FONT_FOLLOW_CHINESE, FONT_INDEX_MAIN + 1);
            return;
        }
        //判断是否存在
        ArrayMap<String, String> maps = FontManager.getInstance().copyFontMap(2);
        String family = getFontFamily(FONT_INDEX_MAIN);
        if (maps == null || !maps.containsKey(family) || !FILE.isExist(maps.get(family))) {
            configChanger.fontFamilyTo(FONT_SYSTEM, FONT_INDEX_MAIN);
        }
        //英文
        maps = FontManager.getInstance().copyFontMap(1);
        family = getFontFamily(FONT_INDEX_MAIN + 1);
        if (maps == null || !maps.containsKey(family) || !FILE.isExist(maps.get(family))) {
            configChanger.fontFamilyTo(FONT_FOLLOW_CHINESE, FONT_INDEX_MAIN + 1);
        }
    }

    /**
     * Example: if mFontEnFamily equals the main family, or is empty, the second slot reports the
     * follow-Chinese label rather than a font name.
     */
    private String getFontFamily(int fontIndex) {
        //获取当前使用字体
        if (fontIndex == 0) {//中文字体
            String display = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            return TextUtils.isEmpty(display) ? FONT_SYSTEM : display;
        } else {
            String chinese = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
            return TextUtils.isEmpty(chinese) || chinese.equals(getFontFamily(FONT_INDEX_MAIN)) ? FONT_FOLLOW_CHINESE : chinese;
        }
    }

    /**
     * Returns the fonts for a slot with a synthetic system or follow-Chinese entry inserted at
     * position 0. A missing font directory is created and both slots are reset to their fallbacks
     * first.
     */
    private ArrayList<DownloadTask> buildFontList(int fontIndex) {
        if (!FILE.isDirExist(PATH.getFontDir())) {
            FILE.createDir(PATH.getFontDir());
            configChanger.fontFamilyTo(FONT_SYSTEM, FONT_INDEX_MAIN);
            configChanger.fontFamilyTo(FONT_FOLLOW_CHINESE, FONT_INDEX_MAIN + 1);
        }

        ArrayMap<String, String> maps = getFontMap(fontIndex);
        ArrayList<DownloadTask> list = new ArrayList<>();
        if (maps != null && !maps.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                // getFontMap swapped keys and values, so key here is a key of FontManager's map
                // and value is its value.
                String key = next.getValue();
                String value = next.getKey();

                // Skips a stored system-font entry so it does not appear twice beside the
                // synthetic one added below.
                if (FONT_SYSTEM.equals(key)) continue;

                DownloadTask task = new DownloadTask(4096, value, "", "", "", "", 0.0, key, false);
                task.downloadInfo.downloadType = 4;
                list.add(task);
            }
        }
        //系统字体
        String title = fontIndex == FONT_INDEX_MAIN ? FONT_SYSTEM : FONT_FOLLOW_CHINESE;
        DownloadTask task = new DownloadTask(4096, "", "", "", "", "", 0.0, title, false);
        task.downloadInfo.downloadType = 4;
        list.add(0, task);
        return list;
    }

    /**
     * Returns FontManager's map with keys and values swapped, and never returns null. Entries
     * sharing a value collapse to one, the last one put winning.
     */
    private ArrayMap<String, String> getFontMap(int fontIndex) {
        ArrayMap<String, String> maps = FontManager.getInstance().copyFontMap(fontIndex);
        ArrayMap<String, String> temps = new ArrayMap<>();
        if (maps != null && !maps.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {//map键值反转
                Map.Entry<String, String> next = iterator.next();
                temps.put(next.getValue(), next.getKey());
            }
            return temps;
        }
        return temps;
    }

    /**
     * Ignores empty names. When the main font changes while the second slot follows it, the new
     * family is written into that slot first so both stay equal and it keeps reporting the
     * follow-Chinese label.
     */
    void setFontFamily(String family, int fontIndex) {
        if (TextUtils.isEmpty(family)) {
            return;
        }
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        if (fontIndex == FONT_INDEX_MAIN && FONT_FOLLOW_CHINESE.equals(getFontFamily(FONT_INDEX_MAIN + 1))) {
            configChanger.fontFamilyTo(family, FONT_INDEX_MAIN + 1);
        }
        BEvent.event("mu050102", family);
        configChanger.fontFamilyTo(family, fontIndex);
        currentFontName = family;
        EventTracker.logClickWithPage(family, "a_font", "字体");
    }

    /**
     * 设置间距状态
     */
    public void setSpacingState(int spaceB, int spaceA, int spaceIndex, int spaceState, boolean spaceOpen, boolean fontOpen) {
        styleFlagB = spaceB;
        lineSpaceIndex = spaceIndex;
        spacingIndex = spaceState;
        styleFlagA = spaceA;
    }

    /**
     * 行间距菜单
     */
    private void buildLineSpaceMenu() {
        lineSpaceMenu.clear();
        useStyleName = ConfigMgr.getInstance().getReadConfig().mUseStyle;
        readStyles = ConfigMgr.getInstance().getStyles();
        if (readStyles != null) {
            Iterator<Map.Entry<String, ReadConfigItem>> iterator = readStyles.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ReadConfigItem> next = iterator.next();
                ReadConfigItem item =next.getValue();
                // match is true for styles other than the one in use, so !match below marks the
                // current style.
                boolean match = !item.styleId.equals(useStyleName);
                String name = APP.getString(item.nameKey, APP.getString(R.string.def));
                if (!item.styleId.startsWith("theme_user")) {
                    String display = "";
                    if (name.equals(APP.getString(R.string.def))) {
                        display = TEXT_SMALL;
                    } else if (name.equals(APP.getString(R.string.publish))) {
                        display = TEXT_MEDIUM;
                    } else if (name.equals(APP.getString(R.string.fresh))) {
                        display = TEXT_LARGE;
                    }
                    if (!TextUtils.isEmpty(display)) {
                        if (!match) {
                            lineSpaceName = display;
                            String label = LINE_SPACE_PREFIX + display;
                            lineSpaceText.setText(label);
                        }
                        // Two styles with the same label share one key, so the later one replaces
                        // the earlier action.
                        lineSpaceMenu.put(display, new ReadFooterSpacingUpdater(this, display, item));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        if (v == decreaseLayer) {
            // Before any size is set progress is 0, so this clamps to minValue.
            setFontSize(progress - step);
        } else if (v == increaseLayer) {
            setFontSize(progress + step);
        } else if (v == lineSpaceText) {//行间距
            // Menus are rebuilt on every tap so the marked item follows the current config.
            buildLineSpaceMenu();
            EinkPopMenuHelper.showMenuSelect(lineSpaceText, lineSpaceName, lineSpaceMenu);
        } else if (v == fontStyleText) {
            applyNightBackground();
            EinkPopMenuHelper.showMenuSelect(fontStyleText, currentFontName, fontMenu);
        }
    }

}
