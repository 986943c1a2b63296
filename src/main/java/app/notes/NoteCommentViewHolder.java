/*
 * Holder for one comment in the note detail list, and also the click listener for its avatar,
 * name, like and more views. bindData stores the comment and position in package fields that the
 * helper runnables and listeners in this package read later. The delete chain runs
 * DeleteCommentRunnable, then DeleteConfirmRunnable, then DeleteConfirmListener, and ends in
 * deleteReply, which sends the request. When the presenter is an EinkNoteDetailPresenter, its
 * totalCount decides the title and the hidden divider, and its noteId and ownership check feed the
 * more menu.
 */
package app.notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.model.NoteDetailCommentBean;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.EinkNoteDetailPresenter;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;
import com.torbedor.iReader.ui.view.widget.eink.EinkPopMenuHelper;
import com.torbedor.net.netHelper.NetHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NoteCommentViewHolder extends PresenterViewHolder<View, BasePresenter, NoteDetailCommentBean>
        implements View.OnClickListener {

    private TextView titleView;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private TextView moreView;
    private TextView likeView;
    private TextView contentView;
    private TextView quoteView;
    private View dividerView;
    /**
     * Set on each bind. ReplyEditRunnable, DeleteConfirmRunnable and deleteReply read it through
     * this holder when they run.
     */
    NoteDetailCommentBean comment;
    int position;
    /**
     * Kept from the constructor and cast to Activity for login checks and profile navigation, so
     * it must be an Activity.
     */
    Context context;
    /**
     * Text colour and icon for each like state, prepared once and swapped by updateLikeState.
     */
    private int likedColor;
    private int unlikedColor;
    private Drawable likedIcon;
    private Drawable unlikedIcon;


    @SuppressLint("InflateParams")
    public NoteCommentViewHolder( Context context , BasePresenter presenter) {
        // Inflated with a null parent, so the layout root's layout params are not applied; the
        // lint warning for that is suppressed.
        super(LayoutInflater.from(context).inflate(R.layout.eink_note_detail_comment, null), presenter);
        this.context = context;

        titleView = itemView.findViewById(R.id.tv_title);
        avatarView = itemView.findViewById(R.id.civ_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        dateView = itemView.findViewById(R.id.tv_date);
        moreView = itemView.findViewById(R.id.tv_more);
        likeView = itemView.findViewById(R.id.tv_like);
        contentView = itemView.findViewById(R.id.tv_content);
        quoteView = itemView.findViewById(R.id.tv_quote);
        dividerView = itemView.findViewById(R.id.view_divider);

        EinkUtil.setStyleDashLine(dividerView);
        avatarView.setBorder(PluginRely.getColor(R.color.eink_dark) , PluginRely.getDimen(R.dimen.common_divider_height));

        final int moreIconSize = PluginRely.getDimen(R.dimen.dp_16);
        likedColor = PluginRely.getColor(R.color.white);
        unlikedColor = PluginRely.getColor(R.color.eink_dark);

        // mutate gives each drawable its own state, so the white and dark copies of the same
        // vector stay separate.
        likedIcon = BM.getVectorDrawable(R.drawable.svg_like, likedColor, moreIconSize).mutate();
        unlikedIcon = BM.getVectorDrawable(R.drawable.svg_like, unlikedColor, moreIconSize).mutate();
        // setCompoundDrawables draws with the bounds already set on each drawable, so the bounds
        // must be set here.
        likedIcon.setBounds(0, 0, moreIconSize, moreIconSize);
        unlikedIcon.setBounds(0, 0, moreIconSize, moreIconSize);
    }

    @Override
    public void bindData(NoteDetailCommentBean bean ,int position) {
        this.comment = bean;
        this.position = position;

        // Only position 1 shows the comment-count title, filled with the presenter's totalCount.
        // Every other position, and any other presenter, hides it.
        if (presenter instanceof EinkNoteDetailPresenter && position == 1) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(context.getResources().getString(R.string.note_comment_count,
                    ((EinkNoteDetailPresenter) presenter).totalCount));
        } else {
            titleView.setVisibility(View.GONE);
        }

        // An empty avatar URL goes straight to the default portrait. Otherwise the image loads
        // with that portrait given both as a resource and as a themed drawable, using RGB_565.
        if (!TextUtils.isEmpty(bean.avatar)) {
            PluginRely.loadImage(avatarView, bean.avatar, 0, 0, R.drawable.svg_default_portrait,
                    ThemeManager.getInstance().getDrawable(R.drawable.svg_default_portrait), Bitmap.Config.RGB_565);
        } else {
            avatarView.setImageResource(R.drawable.svg_default_portrait);
        }
        avatarView.setOnClickListener(this);

        nameView.setText(bean.nick);
        nameView.setOnClickListener(this);

        dateView.setText(bean.time);
        // Null or empty content shows as an empty string; any other content is trimmed.
        contentView.setText(!TextUtils.isEmpty(bean.content) ? bean.content.trim() : "");

        // The quote shows only when a reply exists with both an id and content. A reply status of
        // 1 replaces the quoted text with the deleted-quote tip; otherwise it shows the nick, a
        // full-width colon and the content, trimmed.
        if (null != bean.reply && !TextUtils.isEmpty(bean.reply.id) && !TextUtils.isEmpty(bean.reply.content)) {
            quoteView.setVisibility(View.VISIBLE);
            if (1 == bean.reply.status) {
                quoteView.setText(R.string.tip_quote_delete);
            } else {
                String quote = bean.reply.nick + "：" + bean.reply.content;
                quoteView.setText(quote.trim());
            }
        } else {
            quoteView.setVisibility(View.GONE);
        }

        updateLikeState(bean);

        moreView.setOnClickListener(this);

        likeView.setOnClickListener(this);


        // totalCount + 1 - 1 equals totalCount, so with this presenter the divider becomes
        // INVISIBLE, keeping its space, at that one position; e.g. totalCount 5 hides it at
        // position 5 only.
        if(presenter instanceof EinkNoteDetailPresenter && position== ((EinkNoteDetailPresenter) presenter).totalCount + 1 - 1){
            dividerView.setVisibility(View.INVISIBLE);
        }else {
            dividerView.setVisibility(View.VISIBLE);
        }

    }


    void updateLikeState(NoteDetailCommentBean bean) {
        // A zero count gives an empty string, so the label shows no number. Any other count is
        // formatted by Util.formatLikeNum and inserted into the liked or unliked string.
        final String likeNum = bean.likeNum == 0 ? "" : Util.formatLikeNum(bean.likeNum);
        // Liked uses the solid dark background with white text and icon; unliked uses the
        // rectangle background with dark text and icon.
        if (bean.liked) {
            likeView.setBackgroundResource(R.drawable.eink_solid_dark);
            likeView.setCompoundDrawables(likedIcon, null, null, null);
            likeView.setTextColor(likedColor);
            likeView.setText(APP.getAppContext().getResources().getString(R.string.read_liked_count, likeNum));
        } else {
            likeView.setBackgroundResource(R.drawable.eink_bg_shape_rect);
            likeView.setCompoundDrawables(unlikedIcon, null, null, null);
            likeView.setTextColor(unlikedColor);
            likeView.setText(APP.getAppContext().getResources().getString(R.string.read_like_count, likeNum));
        }

    }


    @Override
    public void onClick(View v) {
        // Returns early when PluginRely.inQuickClick is true, for every view this holder listens
        // to.
        if (PluginRely.inQuickClick()) {
            return;
        }
        // A tap on the avatar or the name opens the commenter's profile by building a route URL
        // from comment.name.
        if (v == avatarView || v == nameView) {
            String urlJump = "ireaderpro://native/user/profile?targetUser=" + comment.name;
            PluginRouter.openUrl((Activity) context, urlJump, null);
        } else if (v == likeView) {
            likeComment();
        } else if (v == moreView) {
            // Delete is offered when the presenter reports the note as the user's own, or when the
            // comment's non-empty name equals the logged-in user name.
            boolean isOwner = false;
            if((presenter instanceof EinkNoteDetailPresenter && ((EinkNoteDetailPresenter) presenter).isOwnNote())||
                    (!TextUtils.isEmpty(comment.name) && comment.name.equals(PluginRely.getUserName()))){
                isOwner = true;
            }

            // Without an EinkNoteDetailPresenter, the reply editor gets an empty note id.
            String noteId = presenter instanceof EinkNoteDetailPresenter ?
                    ((EinkNoteDetailPresenter)presenter).noteId : "";
            // LinkedHashMap keeps insertion order, so the menu lists reply, then delete when
            // allowed, then copy.
            Map<String, Runnable> actions = new LinkedHashMap<>();
            actions.put(APP.getString(R.string.reply), new ReplyEditRunnable(this, noteId));
            if (isOwner) {
                actions.put(APP.getString(R.string.delete), new DeleteCommentRunnable(this));
            }
            actions.put(APP.getString(R.string.copy), new CopyContentTask(this));
            EinkPopMenuHelper.showMenuCenter(moreView, actions);
        }
    }



    private void likeComment() {
        // With no network, a toast is shown and nothing else happens; otherwise the like goes
        // through the login check to LikeReplyTask.
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(R.string.online_net_error_tip);
            return;
        }
        PluginRely.doWithCheckLogin((Activity) context, new LikeReplyTask(this));
    }


    /**
     * Last step of the delete chain, called from DeleteConfirmListener. The network check runs
     * here, after the dialog is confirmed.
     */
    final void deleteReply() {
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(R.string.online_net_error_tip);
            return;
        }
        PluginRely.showProgressDialog("请求中");
        // The request carries the comment id and the current user name. DeleteNoteCallback
        // receives the response, and NET_ONLY is the cache mode.
        Map param = new HashMap<>();
        param.put("id", comment.id);
        param.put("usr", PluginRely.getUserName());
        NetHelper.getInstance().get(PluginRely.URL_BASE_PHP + "/zybk/api/note/deleteReply", new DeleteNoteCallback(this), param, NetProxy.CacheMode.NET_ONLY);
    }

}
