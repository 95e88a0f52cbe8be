/*
 * Shows a single reply inside a comment's reply list as one coloured line of the form "name reply
 * target : content", with a delete icon only on the viewer's own replies. initViews loads the
 * colours that bindData later uses to build the spans. Deletion is handed to the owning
 * CommentReplyShowView, set through setShowView, and a tap elsewhere asks the presenter to start a
 * reply to this reply.
 */
package com.ixderen.read.noveltells.view.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.utils.Utils;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class CommentReplyItemView extends BaseViewGroup {

  private CommentItemBean      itemBean;
  private CommentPresenter     presenter;
  private CommentReplyShowView showView;

  private ImageView imageView;
  private TextView  textViewName;
  /**
   * Loaded once in initViews and read by bindData's theme branches, so initViews must run before
   * any bind.
   */
  private int       textColor;
  private int       textColorForNovel;
  private int       textColort;

  private int appTheme;


  public CommentReplyItemView(@NonNull Context context) {
    this(context, null);
  }

  public CommentReplyItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommentReplyItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CommentItemBean getItemBean() {
    return itemBean;
  }

  public void setPresenter(CommentPresenter presenter) {
    this.presenter = presenter;
  }

  public void setShowView(CommentReplyShowView showView) {
    this.showView = showView;
  }

  @Override
  protected int getThemedLayoutId(int appTheme) {
    // Stored only to pick span colours in bindData; the layout is the same for every theme.
    this.appTheme = appTheme;
    return R.layout.view_reply_item;
  }

  @Override
  protected void initViews() {
    textColor = getResources().getColor(R.color.color_b9b9b9);
    textColorForNovel = getResources().getColor(R.color.color_808080);
    textColort = getResources().getColor(R.color.color_000000);
  }

  @Override
  protected void bindViews(View root) {
    textViewName = root.findViewById(R.id.textview_reply_name);
    imageView = root.findViewById(R.id.imageview_delete);
  }

  public void bindData(CommentItemBean bean) {
    if (bean==null) {
      return;
    }
    this.itemBean = bean;
    // Themes 2 to 4 use white names with textColor for the rest, themes 0 and 1 black names with
    // textColorForNovel, and theme 5 its own name and reply colours with textColort for the
    // content. Any other theme leaves the text as it was.
    if (appTheme==2 || appTheme==3 || appTheme==4) { //heynovel主题
      SpanUtils.with(textViewName).append(bean.nickname)
          .setForegroundColor(Color.WHITE)
          .append(" reply ")
          .setForegroundColor(textColor)
          .append(bean.reply_nickname)
          .setForegroundColor(Color.WHITE)
          .append(" : ")
          .setForegroundColor(textColor)
          .append(bean.getContent())
          .setForegroundColor(textColor)
          .create();
    } else  if (appTheme==0 || appTheme==1) {
      SpanUtils.with(textViewName).append(bean.nickname)
          .setForegroundColor(Color.BLACK)
          .append(" reply ")
          .setForegroundColor(textColorForNovel)
          .append(bean.reply_nickname)
          .setForegroundColor(Color.BLACK)
          .append(" : ")
          .setForegroundColor(textColorForNovel)
          .append(bean.getContent())
          .setForegroundColor(textColorForNovel)
          .create();
    } else if(appTheme==5){
      int replyColor = getResources().getColor(R.color.color_b9b9b9);
      int nameColor = getResources().getColor(R.color.color_7b7c80);
      SpanUtils.with(textViewName).append(bean.nickname)
          .setForegroundColor(nameColor)
          .append(" reply ")
          .setForegroundColor(replyColor)
          .append(bean.reply_nickname)
          .setForegroundColor(nameColor)
          .append(" : ")
          .setForegroundColor(replyColor)
          .append(bean.getContent())
          .setForegroundColor(textColort)
          .create();
    }
    //是否显示删除图标
    String uid = Utils.getUID(context);
    // The delete icon needs both the viewer's uid to match the author's and the reply not to be
    // flagged isSendComment.
    if (uid.equals(bean.getUid()) && !bean.isSendComment) {
      imageView.setVisibility(VISIBLE);
    } else {
      imageView.setVisibility(GONE);
    }
  }

  @Override
  protected void initData() {
    // The whole row and the delete icon both route to onSingleClick, which tells them apart by
    // view id.
    setOnClickListener(this);
    imageView.setOnClickListener(this);
  }

  @Override
  protected void onSingleClick(View v) {
    if (presenter==null || itemBean==null) {
      return;
    }
    // On a reply flagged isSendComment, a tap only shows a toast.
    if (itemBean.isSendComment) {
      ToastUtils.showShort("Temporarily unavailable");
      return;
    }
    int id = v.getId();
    if (id==R.id.imageview_delete) {
      // Deletion goes through the show view, passing this reply's id and type 2, so setShowView
      // must have been called.
      showView.showDeleteDialog(itemBean.id, 2);
    } else {
      // Any other tap starts a reply to this reply, passing its id, its ppid and its author's
      // nickname.
      presenter.sendComment(itemBean.id, itemBean.ppid, itemBean.nickname);
    }
  }


}
