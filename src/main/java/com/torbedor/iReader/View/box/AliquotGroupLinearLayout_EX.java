/*
 * A horizontal row of equal-width buttons built from a DisplayInfo list, where a click selects one
 * item. Each entry becomes a wrapper LinearLayout holding a single CompoundButton_EX, and the
 * DisplayInfo is set as the tag on both. Every lookup method casts children on that assumption, so
 * other child views would break them. checkedModule, updateModuleButton_TH, notifyWatcher and the
 * enable and hide helpers all change state through those tags. Clicks pass through a shared
 * listener to the external ViewStyleListener.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.item.ModuleCheckable;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.listener.ViewStyleListener;

import java.util.List;

import app.bookshelf.model.DisplayInfo;

/**
 * 均分配置view 点击项目，有选中效果
 */
public class AliquotGroupLinearLayout_EX extends ThemeLinearLayout
        implements ModuleCheckable {
    /** 有效模块 */
    private List<DisplayInfo> modules = null;
    /** 用于 点击 */
    private ViewStyleListener moduleClickListener;

    /**
     * Zero means unset. The first module with text fills it from R.dimen.font_size_medium, and
     * later modules reuse it.
     */
    private float textSize;

    public AliquotGroupLinearLayout_EX(Context context) {
        super(context);
    }

    public AliquotGroupLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call appends buttons without removing existing children; null or empty data adds none
     * but still sets orientation and gravity.
     */
    public void initModulesButton(List<DisplayInfo> data, int bgID) {
        if (bgID != 0) {
            setBackgroundID(bgID);
        }
        this.modules = data;
        setOrientation(android.widget.LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (this.modules == null)
            return;
        int size = this.modules.size();
        if (size <= 0)
            return;
        // Because each wrapper has weight 1, all wrappers split the row width evenly.
        LinearLayout.LayoutParams parent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parent.weight = 1;
        parent.gravity = Gravity.CENTER;

        Context context = getContext();

        // One params object is shared by every wrapper. addView with parent replaces it, so each
        // wrapper ends up with parent's layout.
        LinearLayout.LayoutParams rms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rms.gravity = Gravity.CENTER;
        for (int ii = 0; ii < size; ++ii) {

            DisplayInfo modu = this.modules.get(ii);

            if (modu == null)
                continue;

            // --------------------------- New Obj ---------------------------
            LinearLayout tempL = new LinearLayout(getContext());
            CompoundButton_EX text = new CompoundButton_EX(context);

            text.setGravity(Gravity.CENTER);
            // Text styling is applied only to modules with non-empty text; icon-only modules keep
            // the button's defaults.
            if (null != modu.text && !modu.text.equals("")) {

                if (textSize == 0) {
                    textSize = getResources().getDimension(
                            R.dimen.font_size_medium);
                }
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                text.setTextColor(APP.mITheme.loadColor(
                        R.color.color_common_text_secondary));

                text.setSingleLine();
            }
            // --------------------------- New Obj ---------------------------
            // Apply Style
            bindModule(modu, text);

            // Set Listener
            tempL.setOnClickListener(itemClickListener);
            // Set Background
            if (modu.backgroundId != 0) {
                tempL.setBackgroundResource(modu.backgroundId);
            }
            // Set Data Source
            tempL.setTag(modu);

            tempL.setGravity(Gravity.CENTER);
            // Set Params
            tempL.setLayoutParams(rms);
            // Add View
            tempL.addView(text);
            // Children are added in list order; null modules are skipped, so child index and list
            // index can differ.
            this.addView(tempL, parent);
        }
    }

    /**
     * 设置文字大小
     * 
     * @param textSize
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (moduleClickListener != null) {
                // Nothing happens without a listener, including the selection change; with one,
                // the item is checked before the listener is notified.
                checkedModule(((DisplayInfo) v.getTag()).key);
                moduleClickListener.onViewStyled(v, (DisplayInfo) v.getTag());
            }
        }
    };

    /**
     * A linear search of the module list by key, returning the first match or null.
     */
    public DisplayInfo getModule(int key_ID) {
        int NUM = modules == null ? 0 : modules.size();
        for (int i = 0; i < NUM; i++) {
            DisplayInfo modu = modules.get(i);
            if (key_ID == modu.key) {
                return modu;
            }
        }
        return null;
    }

    /**
     * Text is set only when non-empty, so an empty update keeps the old label.
     */
    @SuppressWarnings("deprecation")
    private void bindModule(DisplayInfo modu, CompoundButton_EX to) {
        to.setChecked(modu.checked);
        to.setTag(modu);
        if (null != modu.text && !modu.text.equals("")) {
            to.setText(modu.text);
        }

        // A drawable is applied only when both gravity and id are non-zero. CENTER uses the themed
        // drawable as the whole background, falling back to the plain resource, while other
        // gravities place the drawable at the side given by drawableGravity.
        if (modu.drawableGravity != 0 && modu.drawableId != 0) {

            to.setBackgroundResource(modu.drawableId);
            if (modu.drawableGravity == Gravity.CENTER) {
                Drawable drawable = APP.mITheme.theme(modu.drawableId);
                if (drawable != null)
                    to.setBackgroundDrawable(drawable);
                else
                    to.setBackgroundResource(modu.drawableId);
            } else {
                to.setGravityDrawable(modu.drawableGravity, modu.drawableId);
            }
        }
    }

    public void setListener_Module(ViewStyleListener listener) {
        this.moduleClickListener = listener;
    }

    /**
     * Single selection: each button whose key matches is checked and all others are unchecked, so
     * duplicate keys would leave several checked.
     */
    public void checkedModule(int modu_key) {
        int NUM = this.getChildCount();
        for (int i = 0; i < NUM; i++) {
            LinearLayout v = (LinearLayout) this.getChildAt(i);
            CompoundButton_EX view = (CompoundButton_EX) v.getChildAt(0);
            DisplayInfo view_module = (DisplayInfo) view.getTag();

            if (view_module.key == modu_key) {
                view_module.checked = true;
            } else {
                view_module.checked = false;
            }
            view.setChecked(view_module.checked);
        }
    }

    /**
     * Only the first child with a matching key gets the new text and backgroundId before it is
     * rebound.
     */
    public void updateModuleButton_TH(DisplayInfo info) {

        int NUM = this.getChildCount();
        for (int i = 0; i < NUM; i++) {
            LinearLayout v = (LinearLayout) this.getChildAt(i);
            CompoundButton_EX view = (CompoundButton_EX) v.getChildAt(0);
            DisplayInfo view_module = (DisplayInfo) view.getTag();

            if (view_module.key == info.key) {
                view_module.key = info.key;
                view_module.text = info.text;
                view_module.backgroundId = info.backgroundId;

                bindModule(view_module, view);
                break;
            }
        }
    }
    
    // notifyWatcher(Object): 监视方法 void
    @Override
    public synchronized void notifyWatcher(Object data) {

        // Data must be an Integer; a null value is ignored.
        if (data == null) {
            return;
        }
        int count = (Integer) data;

        int NUM = this.getChildCount();
        // A count of 0 or below disables every watched button, and a positive count enables them;
        // for example, count 0 turns them off. Unwatched buttons are untouched.
        boolean enabled = count <= 0;// true 时禁用按钮

        for (int i = 0; i < NUM; i++) {
            LinearLayout v = (LinearLayout) this.getChildAt(i);
            CompoundButton_EX view = (CompoundButton_EX) v.getChildAt(0);
            DisplayInfo view_module = (DisplayInfo) view.getTag();
            // 只有 虚实多种判断
            if (view_module.watched) {
                if (enabled == false) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
            }
        }
    }

    /**
     * Only the inner button is hidden. Its wrapper stays in the row and keeps its weighted share
     * of the width.
     */
    public void goneButton(int modu_key) {

        int NUM = this.getChildCount();
        for (int i = 0; i < NUM; ++i) {
            LinearLayout v = (LinearLayout) this.getChildAt(i);
            CompoundButton_EX but = (CompoundButton_EX) v.getChildAt(0);
            DisplayInfo module = (DisplayInfo) but.getTag();

            if (module.key == modu_key) {
                but.setVisibility(View.GONE);
                break;
            }

        }
    }

    /** 禁用按钮 */
    public void disableButton(int modu_key) {

        // Acts on the first child with a matching key and stops there.
        int NUM = this.getChildCount();
        for (int i = 0; i < NUM; ++i) {
            LinearLayout v = (LinearLayout) this.getChildAt(i);
            CompoundButton_EX but = (CompoundButton_EX) v.getChildAt(0);
            DisplayInfo module = (DisplayInfo) but.getTag();

            if (module.key == modu_key) {
                if (true == but.isEnabled()) {
                    but.setEnabled(false);
                }
                break;
            }
        }
    }

    /** 启用按钮 */
    public void enabledButton(int modu_key) {

        // Acts on the first child with a matching key and stops there, the same as disableButton.
        int NUM = this.getChildCount();
        for (int i = 0; i < NUM; ++i) {
            LinearLayout v = (LinearLayout) this.getChildAt(i);
            CompoundButton_EX but = (CompoundButton_EX) v.getChildAt(0);
            DisplayInfo module = (DisplayInfo) but.getTag();

            if (module.key == modu_key) {
                if (false == but.isEnabled()) {
                    but.setEnabled(true);
                }
                break;
            }
        }
    }

}
