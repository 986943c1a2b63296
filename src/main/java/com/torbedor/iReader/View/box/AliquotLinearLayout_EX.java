/*
 * Builds a horizontal row of equally weighted CompoundButton_EX buttons from a list of DisplayInfo
 * entries, then checks, renames, hides, enables or disables them by matching each entry's end
 * value. Each button stores its DisplayInfo as its tag, so later calls read and change state
 * through the child views rather than through the list. Clicks are passed to the ViewStyleListener
 * given to setListener_Module, together with the tagged DisplayInfo. initModulesButton has to run
 * first, because the per-button methods cast every child to CompoundButton_EX and read fields from
 * its tag.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import app.bookshelf.model.DisplayInfo;
import com.torbedor.iReader.ui.extension.pop.item.ModuleCheckable;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.listener.ViewStyleListener;

import java.util.List;

public class AliquotLinearLayout_EX extends ThemeLinearLayout implements ModuleCheckable {

    /**
     * Text size in pixels. Zero means not yet set, and initModulesButton then fills it from
     * font_size_medium on the first button that has text. Calling setTextSize before
     * initModulesButton overrides that default.
     */
    private float textSize;

    public AliquotLinearLayout_EX(Context context) {
        super(context);
    }

    public AliquotLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private List<DisplayInfo> modules = null;
    /**
     * One listener is shared by all buttons and reads the clicked button's DisplayInfo from its
     * tag. Clicks do nothing until setListener_Module has been called.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (moduleListener != null)
                moduleListener.onViewStyled(v, (DisplayInfo) v.getTag());
        }
    };

    /**
     * A color of 0 keeps the current background. A null or empty list returns after orientation
     * and gravity are set, so no buttons are added. Buttons are appended with addView, so a second
     * call adds to the row rather than replacing it. Null entries are skipped, which means the
     * child count can be lower than the list size.
     */
    public void initModulesButton(List<DisplayInfo> modules, int color,
                                  boolean paddingSize) {
        if (color != 0)
            setBackgroundID(color);
        this.modules = modules;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // 初始化模类按钮
        int count = (this.modules != null) ? this.modules.size() : 0;
        if (count <= 0)
            return;
        // Width -1 (match parent) and height -2 (wrap content). Every button gets weight 1 and the
        // same params object, so they share the row evenly. When paddingSize is true, the side
        // margins copy the top margin.
        LayoutParams params = new LayoutParams(-1, -2);//ViewGroup.LayoutParams.FILL_PARENT
        params.weight = 1f;
        params.topMargin = (int) getResources().getDimension(R.dimen.paddingGroupTop);
        params.bottomMargin = params.topMargin;
        if (paddingSize) {
            params.leftMargin = params.topMargin;
            params.rightMargin = params.topMargin;
        }
        params.gravity = Gravity.CENTER;
        DisplayInfo display = null;
        Context context = getContext();
        CompoundButton_EX btn = null;
        for (int i = 0; i < count; i++) {
            display = this.modules.get(i);
            if (display != null) {
                btn = new CompoundButton_EX(context);
                btn.setGravity(Gravity.CENTER);
                // Size, color, single-line mode and middle ellipsis are applied only to buttons
                // with non-empty text, so icon-only buttons keep the CompoundButton_EX defaults.
                if (display.text != null && !display.text.equals("")) {
                    if (textSize == 0) {
                        textSize = getResources().getDimension(
                                R.dimen.font_size_medium);
                    }
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    btn.setTextColor(getResources().getColor(
                            R.color.color_dark_text_secondary));
                    btn.setSingleLine();
                    btn.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                }
                btn.setOnClickListener(this.clickListener);
                bindModule(display, btn);
                this.addView(btn, params);
            }
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Searches the list from initModulesButton linearly and returns the first entry whose end
     * equals id. Returns null if nothing matches or if no list has been set.
     */
    public DisplayInfo getModule(int id) {
        int count = (modules == null) ? 0 : modules.size();
        for (int i = 0; i < count; i++) {
            DisplayInfo display = modules.get(i);
            if (id == display.end) {
                return display;
            }
        }
        return null;
    }

    /**
     * Background id 0 leaves the button's background unchanged, and isItalic sets the checked
     * state. A drawable is applied only when lineHeight and lineCount are both non-zero. If
     * lineHeight equals Gravity.CENTER, lineCount becomes the button drawable; otherwise
     * lineHeight is passed on as the gravity for setGravityDrawable.
     */
    private void bindModule(DisplayInfo display, CompoundButton_EX btn) {
        if (display.start != 0)
            btn.setBackgroundResourceId(display.start);
        btn.setChecked(display.isItalic);
        btn.setTag(display);
        if (display.text != null && !display.text.equals(""))
            btn.setText(display.text);
        if (display.lineHeight != 0 && display.lineCount != 0) {
            if (display.lineHeight == Gravity.CENTER)
                btn.setButtonDrawable(display.lineCount);
            else
                btn.setGravityDrawable(display.lineHeight, display.lineCount);
        }
    }

    ViewStyleListener moduleListener;

    public void setListener_Module(ViewStyleListener moduleListener) {
        this.moduleListener = moduleListener;
    }


    /**
     * Single selection: isItalic becomes true only for entries whose end equals the argument, and
     * false for all others. It is written back into the tagged DisplayInfo so that a later
     * bindModule keeps the same state. If nothing matches, every button is unchecked.
     */
    public void checkedModule(int end) {
        int index = getChildCount();
        CompoundButton_EX btn;
        DisplayInfo module = null;
        for (int i = 0; i < index; i++) {
            btn = (CompoundButton_EX) getChildAt(i);
            module = (DisplayInfo) btn.getTag();
            module.isItalic = (module.end == end);
            btn.setChecked(module.isItalic);
        }
    }

    /**
     * Only the first button whose tag has the same end is updated. Its text and start are copied
     * in and the button is rebound; other fields of temp are ignored.
     */
    public void updateModuleButton_TH(DisplayInfo temp) {
        int index = getChildCount();
        CompoundButton_EX btn;
        DisplayInfo dis = null;
        for (int i = 0; i < index; i++) {
            btn = (CompoundButton_EX) getChildAt(i);
            dis = (DisplayInfo) btn.getTag();
            if (dis.end != temp.end)
                continue;

            dis.end = temp.end;
            dis.text = temp.text;
            dis.start = temp.start;

            bindModule(dis, btn);
            break;
        }
    }

    /**
     * obj must be an Integer. A value of 0 or less disables every button whose DisplayInfo has
     * isBold set, and a positive value enables them; for example, 0 disables them and 3 enables
     * them. Buttons without isBold are never changed.
     */
    @Override
    public synchronized void notifyWatcher(Object obj) {
        if (obj == null) {
            return;
        }
        int count_menu = ((Integer) obj).intValue();
        int count = this.getChildCount();
        CompoundButton_EX child = null;
        DisplayInfo module = null;
        boolean isNone = (count_menu <= 0);
        for (int i = 0; i < count; i++) {
            child = (CompoundButton_EX) this.getChildAt(i);
            module = (DisplayInfo) child.getTag();
            if (module.isBold) {
                if (!isNone) {
                    child.setEnabled(true);
                } else {
                    child.setEnabled(false);
                }
            }
        }
    }

    /**
     * GONE removes the first matching button from layout, so the remaining weighted buttons widen
     * to fill its space.
     */
    public void goneButton(int end) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton_EX child = (CompoundButton_EX) getChildAt(i);
            DisplayInfo module = (DisplayInfo) child.getTag();
            if (module.end == end) {
                child.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Acts only on the first button whose end matches and changes it only if it is currently
     * enabled; enabledButton below mirrors this.
     */
    public void disableButton(int end) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton_EX child = (CompoundButton_EX) getChildAt(i);
            DisplayInfo module = (DisplayInfo) child.getTag();
            if (module.end == end) {
                if (child.isEnabled()) {
                    child.setEnabled(false);
                }
                break;
            }
        }
    }

    public void enabledButton(int end) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CompoundButton_EX child = (CompoundButton_EX) getChildAt(i);
            DisplayInfo module = (DisplayInfo) child.getTag();
            if (module.end == end) {
                if (!child.isEnabled()) {
                    child.setEnabled(true);
                }
                break;
            }
        }
    }
}
