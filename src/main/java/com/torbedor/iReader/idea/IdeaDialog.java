/*
 * Full-screen bottom dialog where the reader writes an idea about a passage, optionally with a
 * quoted summary, and picks self-only or public visibility. The constructor inflates and wires the
 * views, and onCreate applies the argument Bundle built by createArguments or
 * createArgumentsWithHint. Clicks, the back key and editor submits all flow back into this class
 * through the small listener classes, which share its package-private fields. Closing compares the
 * editor text with the original content and asks for confirmation on a change. A self-only submit
 * dismisses the dialog and hands the trimmed text to SubmitCallback.
 */
package com.torbedor.iReader.idea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditText;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

import java.util.HashMap;

public class IdeaDialog extends Dialog {
    private static final String SUMMARY_KEY = "Summary";
    private static final String CONTENT_KEY = "Content";
    private static final String HINT_KEY = "Hint";
    private static final String ONLY_FOR_SELF_KEY = "OnlyForSelf";
    private static final String ONLINE_BOOK_KEY = "onlineBook";
    private static final String BOOK_ID_KEY = "bookID";
    private static final String BOOK_NAME_KEY = "bookName";
    private static final boolean ONLINE_BOOK_DEFAULT = true;
    /**
     * Read once from the read config when the class loads, so later config changes do not affect
     * it.
     */
    private static final boolean DEFAULT_ONLY_FOR_SELF = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;

    private Bundle arguments;
    Activity ownerActivity;
    boolean onlyForSelf = DEFAULT_ONLY_FOR_SELF;
    private boolean onlineBook = ONLINE_BOOK_DEFAULT;
    private SubmitCallback resultCallback;
    private RelativeLayout rootLayout;
    ImageView closeButton;
    private TextView tintText;
    private int tintColor;
    private int accentColor;
    ZyEditText editor;
    private ZyEditorView editorView;
    private ImageView permissionIcon;
    private TextView permissionText;
    private TextView summaryText;
    private String contentText;
    private String hintText;
    private ViewGroup headLayout;
    private ViewGroup summaryLayout;
    ViewGroup permissionLayout;
    ViewGroup tipContainer;
    ScrollView centerLayout;
    private ViewGroup bottomLayout;
    private String summaryText_value;
    private int animationStyle;
    private int gravity;
    /**
     * Set by submit and cleared by every touch dispatched to the dialog, so it stays true only
     * until the next touch.
     */
    public boolean submitted;

    /**
     * Views are built at construction, but the arguments are applied only later, in onCreate.
     */
    public IdeaDialog(Activity activity, SubmitCallback resultCallback, Bundle bundle) {
        super(activity, R.style.DialogYesDimEnabled);
        this.ownerActivity = activity;
        this.animationStyle = R.style.Animation_menuAnim;
        this.gravity = Gravity.BOTTOM;
        this.resultCallback = resultCallback;
        this.arguments = bundle;

        // The listener fields below are already initialised here, because field initialisers run
        // before the constructor body.
        initViews(ownerActivity);
    }

    ZyEditorHelper.IInteractListener interactListener = new IdeaInteractListener(this);
    View.OnClickListener clickListener = new IdeaClickListener(this);

    @SuppressLint("InflateParams")
    private void initViews(final Context context) {
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_idea, null);
        // Only left and right padding come from the screen insets (entries 0 and 2); top and
        // bottom stay 0.
        rootLayout.setPadding(BuildFlags.getScreenInsets()[0], 0, BuildFlags.getScreenInsets()[2], 0);
        setContentView(rootLayout);

        closeButton = (ImageView) findViewById(R.id.iv_idea_close);
        tintText = (TextView) findViewById(R.id.tv_content_tint);
        permissionIcon = (ImageView) findViewById(R.id.iv_for_permission);
        editor = (ZyEditText) findViewById(R.id.share_edit_note);
        editorView = (ZyEditorView) findViewById(R.id.zyeditor_view);
        permissionText = (TextView) findViewById(R.id.tv_for_permission);
        summaryText = (TextView) findViewById(R.id.tv_edit_summary);
        summaryLayout = (ViewGroup) findViewById(R.id.ll_edit_summary);
        headLayout = (ViewGroup) findViewById(R.id.ll_head);
        permissionLayout = (ViewGroup) findViewById(R.id.ll_for_permission);
        centerLayout = (ScrollView) findViewById(R.id.center_layout);
        bottomLayout = (ViewGroup) findViewById(R.id.ll_bottom);

        closeButton.setOnClickListener(clickListener);
        permissionLayout.setOnClickListener(clickListener);

        // tintColor marks self-only visibility and accentColor marks public visibility in
        // refreshPermissionState.
        tintColor = context.getResources().getColor(R.color.color_A6222222);
        accentColor = context.getResources().getColor(R.color.color_FF60a6f8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null){
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Adds the layout-in-screen flags to the existing ones rather than replacing them.
            attributes.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            getWindow().setAttributes(attributes);
        }

        // The summary gets one line in landscape and two in portrait.
        summaryText.setMaxLines(ZyEditorHelper.isLandscape() ? 1 : 2);

        editorView.initControlBar(4, editor, 500, tintText, interactListener, true);
        editorView.initBEvent(getBookId(arguments), getBookName(arguments), 4);
        editorView.setVisibility(View.VISIBLE);

        // Kept in a field because the same summary is later passed to SubmitCallback.
        summaryText_value = getSummary(arguments);
        if (StringUtil.isEmpty(summaryText_value)) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryText.setText(summaryText_value);
        }

        hintText = getHint(arguments);
        if (!TextUtils.isEmpty(hintText)) {
            editor.setHint(hintText);
        }

        // The original content is kept so onCloseRequested can tell whether the user edited it.
        contentText = getContent(arguments);
        if (!TextUtils.isEmpty(contentText)) {
            editor.setTextFormated(contentText);
            // Runs SelectAllClickListener on the scroll view after 400 ms, and only when there was
            // initial content.
            centerLayout.postDelayed(new SelectAllClickListener(this), 400);
        }

        // onlineBook must be read before the refresh, because refreshPermissionState forces
        // onlyForSelf to true for offline books. For example, an offline book with
        // OnlyForSelf=false still ends up self-only.
        onlineBook = getOnlineBook(arguments);
        onlyForSelf = getOnlyForSelf(arguments);
        refreshPermissionState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onCloseRequested and is consumed, so unsaved edits prompt for
        // confirmation instead of closing silently.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseRequested();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * For an offline book this forces self-only and disables the toggle. That branch sets no text
     * colour, so the last colour set stays.
     */
    final void refreshPermissionState() {
        if (onlineBook) {
            if (onlyForSelf) {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
                permissionText.setTextColor(tintColor);
                permissionIcon.setImageResource(R.drawable.icon_for_self);
            } else {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_all));
                permissionText.setTextColor(accentColor);
                permissionIcon.setImageResource(R.drawable.icon_for_all);
            }
        } else {
            onlyForSelf = true;
            permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
            permissionIcon.setImageResource(R.drawable.icon_for_self);
        }

        permissionLayout.setEnabled(onlineBook);
    }

    @Override
    public void show() {
        // Window size, gravity and animation are applied only when the dialog is not already
        // showing.
        if (!isShowing()) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.gravity = gravity;
            getWindow().setAttributes(p);

            if (animationStyle != 0) {
                getWindow().setWindowAnimations(animationStyle);
            }

        }

        // Listeners are set on every call, replacing any set before.
        setOnCancelListener(new IdeaCancelListener(this));
        setOnDismissListener(new IdeaDismissListener(this));

        // Any exception from showing is printed and swallowed, so the caller never sees a failed
        // show.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always logs whether the trimmed text is non-empty. It dismisses and calls back only when
     * onlyForSelf is true; otherwise it only sets submitted and logs.
     */
    public void submit() {
        submitted = true;
        HashMap<String,String> mapBEvent = new HashMap<>();
        mapBEvent.put("tg", editor.getTextFormated().trim().length()>0?"1":"0");
        mapBEvent.put("uname", Account.getInstance().getUserName());
        BEvent.event("idear_complete",mapBEvent);
        if (onlyForSelf) {
            dismissWithResult();
        }
    }

    private void dismissWithResult() {
        // Dismisses first, then reports the trimmed text, summary and visibility to the callback
        // if one is set.
        dismiss();
        if (resultCallback != null) {
            resultCallback.onSubmit(editor.getTextFormated().trim(), summaryText_value, onlyForSelf);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        submitted = false;
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    /**
     * Every key, touch and trackball event is forwarded to the owner activity's onUserInteraction.
     */
    private void notifyUserInteraction() {
        ownerActivity.onUserInteraction();
    }

    /**
     * A null bundle gives "", but a bundle without the key gives null from getString. onCreate
     * checks these values with isEmpty.
     */
    public String getSummary(Bundle arguments){
        return arguments == null ?"":arguments.getString(SUMMARY_KEY);
    }

    public String getContent(Bundle arguments){
        return arguments == null ?"":arguments.getString(CONTENT_KEY);
    }

    public String getHint(Bundle arguments){
        return arguments == null ?"":arguments.getString(HINT_KEY);
    }

    public boolean getOnlyForSelf(Bundle arguments){
        return arguments == null ?DEFAULT_ONLY_FOR_SELF:arguments.getBoolean(ONLY_FOR_SELF_KEY, DEFAULT_ONLY_FOR_SELF);
    }

    public boolean getOnlineBook(Bundle arguments){
        // Offline status is never assumed: a missing bundle or key means an online book.
        return arguments == null ?true:arguments.getBoolean(ONLINE_BOOK_KEY, ONLINE_BOOK_DEFAULT);
    }

    private String getBookId(Bundle arguments){
        return arguments == null ?"":arguments.getString(BOOK_ID_KEY, "");
    }

    private String getBookName(Bundle arguments){
        return arguments == null ?"":arguments.getString(BOOK_NAME_KEY, "");
    }

    /**
     * Writes the book id and name that onCreate passes to initBEvent; a null bundle is ignored.
     */
    public static void putBookInfo(Bundle bundle, String bookId, String bookName){
        if(bundle != null){
            bundle.putString(BOOK_ID_KEY, bookId);
            bundle.putString(BOOK_NAME_KEY, bookName);
        }
    }

    /**
     * Content and summary that StringUtil.isEmpty reports empty are stored as "", so a dialog
     * built from these arguments reads non-null strings.
     */
    public static Bundle createArguments(String summary, String content, boolean onlyForSelf, boolean onlineBook){
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_KEY, StringUtil.isEmpty(content)?"":content);
        bundle.putString(SUMMARY_KEY, StringUtil.isEmpty(summary) ? "" : summary);
        bundle.putBoolean(ONLY_FOR_SELF_KEY, onlyForSelf);
        bundle.putBoolean(ONLINE_BOOK_KEY, onlineBook);
        return bundle;
    }

    /**
     * Builds the base arguments, then adds the hint under its own key.
     */
    public static Bundle createArgumentsWithHint(String summary, String hint, String content, boolean onlyForSelf, boolean onlineBook){
        Bundle bundle = createArguments(summary,content,onlyForSelf,onlineBook);
        bundle.putString(HINT_KEY, StringUtil.isEmpty(hint)?"":hint);
        return bundle;
    }

    /**
     * Forward lifecycle and multi-window changes to the editor view; the dialog does not call
     * these itself.
     */
    public void resumeEditor() {
        editorView.onResume();
    }

    public void pauseEditor() {
        editorView.onPause();
    }

    public void setMultiWindowMode(boolean isInMultiWindowMode) {
        editorView.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void setResultCallback(SubmitCallback resultCallback) {
        this.resultCallback = resultCallback;
    }


    /**
     * The event is logged on every request. A visible tip is hidden and nothing else happens.
     * Otherwise the trimmed editor text is compared with the original content: "abc" against "abc
     * " matches and dismisses at once, while "abd" opens the abandon-changes confirmation.
     */
    final void onCloseRequested() {
        BEvent.event("idear_close");
        if (tipContainer != null && tipContainer.getVisibility() == View.VISIBLE) {
            tipContainer.setVisibility(View.INVISIBLE);
        } else if(!contentText.equals(editor.getTextFormated().trim())){
            showConfirmDialog(APP.getString(R.string.abandon_change), APP.getString(R.string.dialog_idea_content_close),
                    R.array.alert_btn_d, new DismissRunnable(this));
        }else
            dismiss();
    }

    /**
     * Does nothing unless the owner is an ActivityBase, so then the dialog simply stays open. The
     * footer listener is set before the dialog is shown, so the confirming event reaches the
     * runnable.
     */
    public void showConfirmDialog(String title, String msg, int alertBtn, Runnable dismissRunable){
        if (ownerActivity == null || !(ownerActivity instanceof ActivityBase))
            return;

        ((ActivityBase)ownerActivity).getAlertDialogController().setListenerResult(new FooterEventListener(this, dismissRunable));
        ((ActivityBase)ownerActivity).getAlertDialogController().showDialog(ownerActivity, msg, title, alertBtn);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Receives the trimmed text, the summary from the arguments, and the final visibility flag.
     */
    public interface SubmitCallback {
        void onSubmit(String content, String summary, boolean onlyForSelf);
    }
}
