/*
 * Collects operations and shows them as a bottom menu. Callers chain showEdit, showReply,
 * showDelete, showCopy, showInform or addCustomOperation, each with a Runnable. Every visible call
 * appends an item carrying its string title. show() builds a BottomMenuDialogHelper from the items
 * plus a trailing cancel entry and maps each entry's index to its Runnable. A tap closes the menu
 * and runs the matching action. The helper is built on the first show that finds items, so
 * operations need to be added before then. The FrameLayout adds no children of its own, and
 * isShown reports the helper dialog's state.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ResourceUtil;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BottomMenuDialogHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UGCOperationDialog extends FrameLayout {


    private static final int OP_EDIT = 0;
    private static final int OP_REPLY = 1;
    private static final int OP_DELETE = 2;
    private static final int OP_COPY = 3;
    private static final int OP_SHARE = 4;
    private static final int OP_INFORM = 5;

    /**
     * Kept in call order, and that order gives the 1-based menu indexes.
     */
    private List<MenuItem> menuItems = new LinkedList<>();
    private Context context;
    private BottomMenuDialogHelper menuDialog;

    public UGCOperationDialog(@NonNull Context context) {
        this(context,null);
    }

    public UGCOperationDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public UGCOperationDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
    }

    private void addMenuItem(boolean isBuildIn, int opCode, @DrawableRes int iconNormal, @DrawableRes int iconNight, @StringRes int title, final Runnable listener){
        MenuItem menuItem = new MenuItem();
        // 1-based: the first item gets 1 and the second gets 2, leaving size + 1 for the cancel
        // entry that show adds.
        menuItem.index = menuItems.size() + 1;
        menuItem.title = ResourceUtil.getString(title);
        menuItem.action = listener;
        menuItems.add(menuItem);
    }

    public UGCOperationDialog addCustomOperation( int opCode, @DrawableRes int iconNormal, @DrawableRes int iconNight, @StringRes final int title,final Runnable listener){
        addMenuItem(false,opCode,iconNormal, iconNight,title,listener);
        return this;
    }


    public UGCOperationDialog addCustomOperation(@DrawableRes int iconNormal, @DrawableRes int iconNight, @StringRes final int title,final Runnable listener){
        addCustomOperation(1,iconNormal, iconNight,title,listener);
        return this;
    }

    private void addOperation(int opCode, @DrawableRes int iconNormal, @DrawableRes int iconNight, @StringRes final int title,final Runnable listener){
        addMenuItem(true,opCode, iconNormal,iconNight,title,listener);
    }

    private int getThemeColor(@ColorRes int resId ){
        return ThemeManager.getInstance().getColor(resId);
    }

    @Override
    public boolean isShown(){
        // Reports whether the bottom menu is showing rather than this layout's visibility.
        return menuDialog != null && menuDialog.isShowing();
    }

    private void clearOperation(int opCode){

    }

    public UGCOperationDialog showShare(boolean visible, Runnable listener){
        return this;
    }

    /**
     * With visible false, the call takes the clearOperation path and adds nothing. Each visible
     * call appends an entry, so calling it twice lists Edit twice.
     */
    public UGCOperationDialog showEdit(boolean visible, Runnable listener){
        if(!visible){
            clearOperation(OP_EDIT);
            return this;
        }
        addOperation(OP_EDIT, 0,0, R.string.edit,listener);
        return this;
    }

    public UGCOperationDialog showReply(boolean visible,Runnable listener){
        if(!visible){
            clearOperation(OP_REPLY);
            return this;
        }
        addOperation(OP_REPLY, 0,0, R.string.reply,listener);
        return this;
    }

    public UGCOperationDialog showDelete(boolean visible,Runnable listener){
        if(!visible){
            clearOperation(OP_DELETE);
            return this;
        }
        addOperation(OP_DELETE, 0,0, R.string.delete,listener);
        return this;
    }

    public UGCOperationDialog showCopy(boolean visible,Runnable listener){
        if(!visible){
            clearOperation(OP_COPY);
            return this;
        }
        addOperation(OP_COPY, 0,0, R.string.copy,listener);
        return this;
    }

    public UGCOperationDialog showInform(boolean visible, Runnable listener){
        if(!visible){
            clearOperation(OP_INFORM);
            return this;
        }
        addOperation(OP_INFORM, 0,0, R.string.inform,listener);
        return this;
    }

    public void show() {
        // Hides any menu already showing before it is shown again.
        dismiss();
        if (menuDialog == null) {
            // With no items, nothing is built and menuDialog stays null, so a later show can still
            // build once items exist.
            if(menuItems.size() == 0){
                return;
            }
            // Both maps use the same index as their key. Example: two items give 1 and 2 with
            // their Runnables, and cancel gets 3 mapped to null.
            final SparseArray<Runnable> actions = new SparseArray<>();
            Map<Integer,String> menuDatas = new ArrayMap<>();
            for (MenuItem item : menuItems) {
                menuDatas.put(item.index, item.title);
                actions.append(item.index, item.action);
            }
            // the last entry is "cancel" and has no action
            int index = menuItems.size() + 1;
            menuDatas.put(index, ResourceUtil.getString(R.string.cancel));
            actions.append(index, null);
            menuDialog =new BottomMenuDialogHelper(menuDatas);
            menuDialog.buildDialog(context, new OnZYItemClickListener() {
                @Override
                public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                    // The menu closes before the chosen action runs.
                    dismiss();
                    // SparseArray.get gives null for the cancel entry and for any unknown id, so
                    // those taps only close the menu.
                    Runnable action = actions.get((int)id);
                    if(action != null){
                        action.run();
                    }
                }
            });
        }
        menuDialog.showDialog();
    }

    final void dismiss(){
        if(menuDialog != null){
            menuDialog.dismissDialog();
        }
    }

    private void applyItemTheme(TextView view,int opCode){}

    public void applyMode(){

    }

    public void setNightMode(boolean nightMode){

    }

    /**
     * One menu entry: its 1-based index, its resolved title and the Runnable run when it is
     * tapped.
     */
    private class MenuItem {
        int index;
        String title;
        Runnable action;
    }

}
