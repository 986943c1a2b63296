/*
 * Makes a row of CompoundButton_EX children inside mLayout behave as a single-choice group. A
 * click on a child runs select, which checks that child and unchecks the rest, stores its position
 * in mCurSelectedId and reports the label, index and value to mChangeListener. mCurSelectedId is
 * the state that currValue, getSelectedIndex and the click path share; setDefaultByIndex and
 * setDefaultByValue change it without notifying anyone. The value comes from mItemsValue when that
 * is set, else from mValueNames, else it is the index itself. mLayout must be assigned before any
 * loop here runs, and each of its children must be a CompoundButton_EX or the casts throw.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.listener.ViewTextListener;

import java.util.LinkedHashMap;

/**
 * 处理 多个CompoundButton_EX 关系的 父控件
 */
public abstract class BaseGroupButton extends ThemeRelativeLayout {
    protected static final int MSG_SEEK_ONCLIK = 1;
    protected LinearLayout mLayout; // 子 CompoundButton 的 父 View
    public int mCurSelectedId; // 当前选中的 序号

    /**
     * One listener is shared by all children. A click on the already selected child, or from a
     * view not in mLayout (select returns -1), fires no callback and keeps mCurSelectedId, though
     * select has already reset the checked states.
     */
    protected View.OnClickListener mCompoundButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int curSelect = select(v);
            if (curSelect >= 0 && curSelect != mCurSelectedId) {
                mCurSelectedId = curSelect;
                if (mChangeListener != null)
                    mChangeListener.onTextBound(BaseGroupButton.this,
                            mValueNames == null ? null : mValueNames[mCurSelectedId], mCurSelectedId,
                            currValue());
            }
        }
    };
    /**
     * Set through setCompoundChangeListener; when it is null, clicks still change the selection
     * but report nothing.
     */
    public ViewTextListener mChangeListener; // 状态改变的监听对象
    // 对应的选项 名称值
    public CharSequence[] mValueNames;
    /**
     * Holds values parallel to the children by index; when non-null it takes priority in currValue
     * and is the only source setDefaultByValue matches against.
     */
    protected Object[] mItemsValue;
    /**
     * Maps a child index to a colour id in insertion order; put overwrites an existing index.
     */
    protected LinkedHashMap<Integer, Integer> mColorLinkedHashMap = new LinkedHashMap<Integer, Integer>();

    public void show(int cell) {
    }

    public BaseGroupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGroupButton(Context context) {
        super(context);
    }

    public void setItemValue(Object[] value) {
        mItemsValue = value;
    }

    // 设置状态改变的监听对象
    public void setCompoundChangeListener(ViewTextListener cl) {
        mChangeListener = cl;
    }

    /**
     * Matches by identity, not equals, and returns v's position among the children or -1. Example:
     * with three children and v the second, child 1 is checked, children 0 and 2 are unchecked,
     * and 1 is returned.
     */
    protected int select(View v) {
        int retValue = -1;
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            CompoundButton_EX cb = (CompoundButton_EX) mLayout.getChildAt(i);
            if (v == cb) {
                retValue = i;
                cb.setChecked(true);
            } else
                cb.setChecked(false);
        }
        return retValue;
    }

    // 当前选中值
    public Object currValue() {
        // mCurSelectedId must be a valid index into whichever array is used; after a setDefault
        // call that matched nothing it is -1, and with neither array set the result is then
        // Integer -1.
        return mItemsValue != null ? mItemsValue[mCurSelectedId]
                : mValueNames == null ? Integer.valueOf(mCurSelectedId)
                : mValueNames[mCurSelectedId];
    }

    // 获取当前值的序号
    public int getSelectedIndex() {
        return mCurSelectedId;
    }

    // 当前选中值
    public Object getCurrValue() {
        return currValue();
    }

    // 得到序号对应的值
    public CharSequence getNameValue(int id) {
        // Returns null when there are no names or when id is outside 0 to length - 1.
        if (mValueNames != null && id >= 0 && id < mValueNames.length)
            return mValueNames[id];
        return null;
    }

    // 默认选中某个Button by index
    public void setDefaultByIndex(int index) {
        // The reset to -1 means an out-of-range index, such as 5 with three children, leaves every
        // child unchecked and nothing selected.
        mCurSelectedId = -1;
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            CompoundButton_EX cb = (CompoundButton_EX) mLayout.getChildAt(i);
            if (i == index) {
                cb.setChecked(true);
                mCurSelectedId = i;
            } else
                cb.setChecked(false);
        }
    }

    // 默认选中某个Button by value
    public void setDefaultByValue(Object value) {
        mCurSelectedId = -1;
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            CompoundButton_EX cb = (CompoundButton_EX) mLayout.getChildAt(i);
            // value must be non-null whenever mItemsValue has entries. If several entries are
            // equal, every matching child is checked and mCurSelectedId ends at the last match.
            if (mItemsValue != null && mItemsValue.length > i && value.equals(mItemsValue[i])) {
                cb.setChecked(true);
                mCurSelectedId = i;
            } else
                cb.setChecked(false);
        }
    }

    // 根据默认选中更改背景
    public void updateBgByValue(Object value, int resid) {
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            CompoundButton_EX cb = (CompoundButton_EX) mLayout.getChildAt(i);
            // Changes only the background; the checked state and mCurSelectedId stay as they are.
            if (mItemsValue != null && mItemsValue.length > i && value.equals(mItemsValue[i]))
                cb.setBackgroundResourceId(resid);
        }
    }

    // 根据默认选中更改背景
    public void updateBgByIndex(int id, int resid) {
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            CompoundButton_EX cb = (CompoundButton_EX) mLayout.getChildAt(i);
            if (i == id)
                cb.setBackgroundResourceId(resid);
        }
    }

    /**
     * Relabels each child from mValueNames at the same index. Any exception, such as null names or
     * fewer names than children, is caught and logged. Children relabelled before the failure keep
     * their new text.
     */
    public void invalidateChild() {
        try {
            int count = mLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                CompoundButton_EX cb = (CompoundButton_EX) mLayout.getChildAt(i);
                cb.setText(mValueNames[i]);
                cb.invalidate();
            }
        } catch (Exception e) {
            LOG.I("LOG", "GroupButtonBase invalidateChild error!!!");
        }
    }

    @Override
    public void setTheme() {

    }

    public void put(Integer index, int colorId) {
        mColorLinkedHashMap.put(index, colorId);
    }

}
