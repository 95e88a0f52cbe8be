/*
 * Shows one comment with its avatar, name, text, time and like count, plus reply or delete
 * actions, in one of two modes. Mode 1 is a fixed-width card with two lines of text and no
 * replies, and mode 2 is a full-width entry that can list its replies below. Only the mode-taking
 * constructor applies a mode, through modifyViewLayoutParams, once the base constructor has
 * supplied the child views and theme. bindData chooses which actions show from the viewer's uid
 * and the comment's flags. Taps on like, reply and delete go to the shared CommentPresenter, and
 * deletion first passes through a confirmation dialog.
 */
package com.ixderen.read.noveltells.view.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class CommentItemView extends BaseViewGroup {

  private ImageView                imageView;
  private ConstraintLayout         layoutThums;
  private TextView                 textViewName;
  private TextView                 textViewContent;
  private TextView                 textViewTime;
  private ConstraintLayout         layoutReply;
  private ConstraintLayout         layoutDelete;
  private ImageView                imageViewZan;
  private TextView                 textViewZan;
  private CommentReplyShowView     replyShowView;

  /**
   * The initializer runs after the superclass constructor; only the (Context, int) constructor
   * changes this value and applies its layout.
   */
  private int                      viewMode     = 1;
  private CommentItemBean          bean;
  private CommentPresenter         presenter;
  private BaseAlertDialog          dialog;
  private int                      appTheme;
  /**
   * Count shown on screen, seeded from the bean in bindData and moved up or down locally on each
   * like toggle.
   */
  private int                      likeNum;

  public CommentItemView(@NonNull Context context, int viewMode) {
    this(context, null);
    this.viewMode = viewMode;
    // Needs the child views and appTheme to be set already by the delegated construction, since it
    // changes their layout params.
    modifyViewLayoutParams();
  }

  public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPresenter(CommentPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected int getThemedLayoutId(int appTheme) {
    this.appTheme = appTheme;
    // Themes 0 and 1 use the novel-style layout; every other theme, including 2 and 5, uses the
    // standard one.
    if (appTheme==2 || appTheme==5) {
      return R.layout.view_comment_item;
    }
    if (appTheme==1 || appTheme==0) {
      return R.layout.view_comment_item_fornovel;
    }
    return R.layout.view_comment_item;
  }

  private void modifyViewLayoutParams() {
    // Mode 1 is a 280 dp wide card with a 10 dp left margin, content cut to two lines with an
    // ending ellipsis, and replies hidden.
    if (viewMode==1) {
      int width = (int) DimensionPixelUtil.dip2px(context, 280);
      ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
      params.leftMargin = (int) DimensionPixelUtil.dip2px(context, 10);
      setLayoutParams(params);
      textViewContent.setLines(2);
      textViewContent.setEllipsize(TextUtils.TruncateAt.END);
      replyShowView.setVisibility(GONE);
      setBackgroundResource(R.drawable.bg_3c3c3c_8);
      ConstraintLayout.LayoutParams params1 =
          (ConstraintLayout.LayoutParams) textViewContent.getLayoutParams();
      // Content and time are anchored to the avatar's left edge, so their left edges line up with
      // the photo.
      params1.leftToLeft = R.id.imageview_photo;
      textViewContent.setLayoutParams(params1);
      ConstraintLayout.LayoutParams params2 =
          (ConstraintLayout.LayoutParams) textViewTime.getLayoutParams();
      params2.leftToLeft = R.id.imageview_photo;
      textViewTime.setLayoutParams(params2);
      int padding = (int) DimensionPixelUtil.dip2px(context, 10);
      setPadding(padding, padding, padding, padding);
    } else if (viewMode==2) {
      ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
          ViewGroup.MarginLayoutParams.WRAP_CONTENT);

      int margin = (int) DimensionPixelUtil.dip2px(context, 16);
      int padding = (int) DimensionPixelUtil.dip2px(context, 10);

      switch (appTheme) {
        case 2:
          setBackgroundResource(R.drawable.bg_2a2c33_10);
          params.leftMargin = margin;
          params.rightMargin = margin;
          params.topMargin = padding;
          break;
        case 0:
        case 1:
          setBackgroundColor(Color.WHITE);
          params.bottomMargin = (int) DimensionPixelUtil.dip2px(context, 8);
          break;
        case 5:
          textViewContent.setTextColor(Color.BLACK);
          imageViewZan.setImageResource(R.drawable.selector_comment_thumbs_t);
          setBackgroundResource(R.drawable.bg_ffffff_10);
          params.leftMargin = margin;
          params.rightMargin = margin;
          params.topMargin = padding;
          break;
      }
      setLayoutParams(params);
      textViewContent.setMinLines(2);
      int rightPadding = (int) DimensionPixelUtil.dip2px(context, 16);
      // Right padding is 16 dp, against 10 dp on the other three sides.
      setPadding(padding, padding, rightPadding, padding);

    }

  }

  /**
   * Only themes 3 and 4 replace the thumbs-up selector; the other themes keep the layout's own.
   */
  private void setAppTheme() {
    if (appTheme==3) { //BO小说主题
      imageViewZan.setImageResource(R.drawable.selector_comment_thumbs_bounovel);
    } else if (appTheme==4) {//readfun主题
      imageViewZan.setImageResource(R.drawable.selector_comment_thumbs_readfun);
    }
  }

  private void setLayoutThumsParams() {
    // goneRightMargin only takes effect when the view that the thumbs block's right side is
    // constrained to is GONE. It gives 14 dp when reply or delete is showing and none otherwise.
    // It reads the current visibilities, so it must run after bindData has set them.
    boolean b = (layoutReply.getVisibility()==VISIBLE || layoutDelete.getVisibility()==VISIBLE);
    ConstraintLayout.LayoutParams params =
        (ConstraintLayout.LayoutParams) layoutThums.getLayoutParams();
    if (b) {
      params.goneRightMargin = (int) DimensionPixelUtil.dip2px(context, 14);
    } else {
      params.goneRightMargin = 0;
    }
    layoutThums.setLayoutParams(params);
  }

  /**
   * Runs after bean.changeLikeStatus, so like_status already holds the new state: a like raises
   * the count (5 becomes 6) and an unlike lowers it back to 5. bean.like_num itself is left
   * unchanged.
   */
  private void updateLikeStatus() {
    if (bean.like_status==1) {  //更新点赞
      likeNum++;
      textViewZan.setText(likeNum + "");
      imageViewZan.setSelected(true);
    } else {
      likeNum--;  //取消点赞
      textViewZan.setText(likeNum + "");
      imageViewZan.setSelected(false);
    }
  }

  @Override
  protected void initViews() {

  }

  @Override
  protected void bindViews(View root) {
    imageView = root.findViewById(R.id.imageview_photo);
    textViewName = root.findViewById(R.id.textview_name);
    textViewContent = root.findViewById(R.id.textview_content);
    textViewTime = root.findViewById(R.id.textview_time);
    layoutReply = root.findViewById(R.id.layout_reply);
    layoutThums = root.findViewById(R.id.layout_zan);
    layoutDelete = root.findViewById(R.id.layout_delete);
    imageViewZan = root.findViewById(R.id.imageview_zan);
    textViewZan = root.findViewById(R.id.textview_zan);
    replyShowView = root.findViewById(R.id.reply_view);

    // Confirming deletes this comment, sending type 1 in mode 2 and type 0 in mode 1, while
    // cancelling does nothing. bean and presenter are read at confirm time, so they are the ones
    // from the latest bind.
    dialog = new BaseAlertDialog(context, 2, "Tips",
        "Are you sure to delete the comment?", new BaseAlertDialog.OnListener() {
      @Override
      public void onConfirm() {
        int type = viewMode==2 ? 1 : 0;
        presenter.delete(bean.id, type);
      }

      @Override
      public void onCacel() {

      }
    });
    setAppTheme();
  }

  @Override
  protected void initData() {
    // Only the three action blocks are clickable, not the item itself.
    layoutReply.setOnClickListener(this);
    layoutThums.setOnClickListener(this);
    layoutDelete.setOnClickListener(this);
  }

  @Override
  protected void onSingleClick(View v) {
    // Taps are ignored until both a presenter and a bean are set.
    if (this.presenter==null || bean==null) {
      return;
    }
    int id = v.getId();
    if (id==R.id.layout_reply) {
      // A reply to a top-level comment passes its own id as both ids.
      presenter.sendComment(bean.id, bean.id, bean.nickname);
    } else if (id==R.id.layout_zan) {
      // The bean's status is toggled first, so the presenter receives the new state and
      // updateLikeStatus moves the count in the right direction.
      bean.changeLikeStatus();
      presenter.like(bean.id, bean.getLike_status());
      updateLikeStatus();
    } else if (id==R.id.layout_delete) {
      // Keeps a repeated tap from reopening a dialog that is already showing.
      if (dialog!=null && !dialog.isShowing()) {
        dialog.show();
      }
    }
  }

  public void bindData(CommentItemBean bean) {
    this.bean = bean;
    if (StringUtil.isNotEmpty(bean.getAvatar())) {
      GlideImageLoader.setHeadImage(context, bean.getAvatar(), imageView);
    } else {//使用默认头像
      // Clearing first cancels any Glide load still aimed at this view from an earlier bind, so
      // that load can't replace the default avatar.
      Glide.with(context).clear(imageView);
      // The default avatar follows the global theme from AppThemesUtils, not the appTheme stored
      // by getThemedLayoutId.
      int appTp = AppThemesUtils.getInstance().getAppTheme();
      if (appTp==1) {
        imageView.setImageResource(R.mipmap.icon_def_head_fornovel);
      } else if (appTp==5) {
        imageView.setImageResource(R.mipmap.icon_def_head_t);
      } else if (appTp==2 || appTp==3 || appTp==4) { //heynovel,BO小说,readfun
        imageView.setImageResource(R.mipmap.icon_def_head_heynovel);
      } else {
        imageView.setImageResource(R.mipmap.icon_def_head);
      }
    }
    textViewName.setText(bean.getNickname());
    textViewContent.setText(bean.getContent());
    // The bean's time is in seconds. The long cast comes before the multiplication by 1000, so the
    // millisecond value can't overflow an int.
    String timeStr = TimeUtils.millis2String(((long) bean.getTime())*1000, "yyyy-MM-dd HH:mm");
    textViewTime.setText(timeStr);
    if (bean.like_status==1) {
      imageViewZan.setSelected(true);
    } else {
      imageViewZan.setSelected(false);
    }
    // The text shows getLikeNum, while likeNum keeps like_num as the base for later toggles.
    likeNum = bean.like_num;
    textViewZan.setText(bean.getLikeNum());

    // A comment flagged isSendComment gets no actions at all.
    if (bean.isSendComment) {
      layoutDelete.setVisibility(GONE);
      layoutThums.setVisibility(GONE);
      layoutReply.setVisibility(GONE);
    } else {
      // Each branch below compares this uid with the comment author's, so it must not be null.
      String uid = Utils.getUID(context);
      if (viewMode==1) {
        layoutThums.setVisibility(VISIBLE);
        layoutReply.setVisibility(GONE);
        if (uid.equals(bean.getUid())) {
          layoutDelete.setVisibility(VISIBLE);
        } else {
          layoutDelete.setVisibility(GONE);
        }
      } else {
        //热门;显示赞,如果是当前用户,则显示删除
        //其他;如果是当前用户,则显示赞,删除;如果不是,则显示赞,回复
        if (bean.isPopular()) {
          layoutThums.setVisibility(VISIBLE);
          layoutReply.setVisibility(GONE);
          if (uid.equals(bean.getUid())) {
            layoutDelete.setVisibility(VISIBLE);
          } else {
            layoutDelete.setVisibility(GONE);
          }
        } else {
          layoutThums.setVisibility(VISIBLE);
          if (uid.equals(bean.getUid())) {
            layoutReply.setVisibility(GONE);
            layoutDelete.setVisibility(VISIBLE);
          } else {
            layoutDelete.setVisibility(GONE);
            layoutReply.setVisibility(VISIBLE);
          }
        }
        // Recomputed only in mode 2, after the reply and delete visibilities are final.
        setLayoutThumsParams();
      }
    }
    //判断是否有回复列表
    if (viewMode==2) {
      // In mode 2 the reply list gets the presenter, the comment id, its child replies and the
      // total reply count. Mode 1 leaves the list hidden, as modifyViewLayoutParams set it.
      if (bean.isContailReply()) {
        replyShowView.setPresenter(presenter);
        replyShowView.bindData(bean.id, bean.getChild(), bean.getCount_reply());
        replyShowView.setVisibility(VISIBLE);
      } else {
        replyShowView.setVisibility(GONE);
      }
    }
  }

}
