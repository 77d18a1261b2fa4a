/*
 * A single comment row that inflates item_comment_view into itself, looks up its child views once,
 * and fills them from a Comment when setData is called. Listeners given to setListener are bound
 * to the row only inside setData, so setListener must come first for them to take effect. Only the
 * constructor that takes a loader sets the ImageLoader; the XML constructor leaves it null, and
 * setData passes it to the head image as it stands.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.view.HeadImageView;

public class TopicCommentView extends RelativeLayout {

    private LinearLayout LLCommentItem; // 条目内容
    private HeadImageView ivHeadImg;// 头像信息
    private TextView tvComment;
    private TextView tvCommTime; // 评论时间

    /**
     * Assigned only by the loader constructor and handed to ivHeadImg on every setData call.
     */
    private ImageLoader mImageLoader;

    // 评论数据
    private Comment mComment;
    /**
     * Held here until setData binds it to LLCommentItem, so a later setListener call changes
     * nothing until the next setData.
     */
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;

    public TopicCommentView(ImageLoader loader, Context context) {
        super(context);
        mImageLoader = loader;
        // The layout is inflated with a null parent, so addView gives it this RelativeLayout's
        // default params rather than those declared on the layout root.
        this.addView(LayoutInflater.from(getContext()).inflate(
                R.layout.item_comment_view, null));
        // Must follow the inflate, because findViewById searches the children that were just
        // added.
        initView();
    }

    public TopicCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addView(LayoutInflater.from(getContext()).inflate(
                R.layout.item_comment_view, null));
        initView();
    }

    private void initView() {
        LLCommentItem = (LinearLayout) findViewById(R.id.llCommentItem);
        ivHeadImg = (HeadImageView) findViewById(R.id.ivCmmentHead);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvCommTime = (TextView) findViewById(R.id.tvCommTime);
    }

    public void setListener(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        mClickListener = clickListener;
        mLongClickListener = longClickListener;
    }

    /**
     * 重新设置Content区域的宽度、高度
     * @param width
     * @param height
     */
    public void setTopicContentLayoutParams(int width, int height){
        // Before the views are looked up this does nothing instead of throwing.
        if(null != LLCommentItem){
            // The cast holds only while llCommentItem's parent in the layout is a RelativeLayout;
            // any other parent makes it throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    LLCommentItem.getLayoutParams();
            params.width = width;
            params.height = height;
            // Setting the params again requests a layout so that the new size is applied.
            LLCommentItem.setLayoutParams(params);
        }
    }

    public Comment getData() {
        return mComment;
    }

    public void setData(Comment data) {
        // A null comment is ignored, and the previous data, listeners and text stay as they were.
        if (data != null) {
            mComment = data;
            LLCommentItem.setOnClickListener(mClickListener);
            LLCommentItem.setOnLongClickListener(mLongClickListener);
            ivHeadImg.setmImageLoader(mImageLoader);
            ivHeadImg.setClickable(false);
            ivHeadImg.setData(data.commentUser, true, "2");
            // The string built by DataUtils is parsed as HTML, so its markup is shown as styled
            // text instead of raw tags.
            tvComment.setText(Html.fromHtml(DataUtils.getCommentHtmlStr(data)));
            tvCommTime.setText(data.getShowTime(getContext()));
        }
    }
}
