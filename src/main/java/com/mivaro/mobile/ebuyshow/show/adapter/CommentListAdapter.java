/*
 * Binds each Comment to an item_comment row: the author's head image through one shared
 * ImageLoader, the comment text rendered from an HTML string, and the display time. Taps and long
 * presses on the row container go to an optional ClickCommentListener set through setListener.
 * Non-zero padingLeft and padingRight values, given in dp, become pixel margins on the head image
 * and the time text.
 */
package com.mivaro.mobile.ebuyshow.show.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.view.HeadImageView;

import java.util.List;

/**
 * 
 * 评论的数据适配器
 *
 */
public class CommentListAdapter extends ListDataAdapter<Comment> {
	/**
	 * Built once in the constructor and handed to every row's HeadImageView, so all rows share one
	 * loader.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Both paddings are in dp; while one is 0 the matching margin from the layout is left as it
	 * is.
	 */
	public int padingLeft;
	public int padingRight;
	/**
	 * May be null; both row handlers check it before calling.
	 */
	ClickCommentListener listener;
	
	public interface ClickCommentListener{
		public void clickComment(Comment comment,int position);
		public void longClickComment(Comment comment);
	}

	/**
	 * The superclass gets context.that, while the image loader is built from the activity itself.
	 */
	public CommentListAdapter(List<Comment> datas, ShowBaseActivity context) {
		super(datas, context.that);
		mImageLoader = BitmapUtils.createImageLoader(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; with no view holder, each bind looks its views up
		// again with findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
		}
		HeadImageView ivHeadImg = (HeadImageView) convertView.findViewById(R.id.ivCmmentHead);
		ivHeadImg.setmImageLoader(mImageLoader);
		ivHeadImg.setData(datas.get(position).commentUser, true);

		TextView tvComment = (TextView) convertView.findViewById(R.id.tvComment);
		TextView tvCommTime = (TextView) convertView.findViewById(R.id.tvCommTime);
		// The comment is built as an HTML string and parsed here, so its markup shows as styled
		// text.
		tvComment.setText(Html.fromHtml(DataUtils.getCommentHtmlStr(datas.get(position))));

		// 评论时间
		tvCommTime.setText(datas.get(position).getShowTime(context));
		// 点击评论事件
		convertView.findViewById(R.id.llCommentItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickComment(datas.get(position),position);
				}
			}
		});

		// 长按事件
		convertView.findViewById(R.id.llCommentItem).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.longClickComment(datas.get(position));
				}
				// Returning true consumes the long press, so the row's click handler does not also
				// fire for it.
				return true;
			}
		});
		// The margin is written straight into the view's existing LayoutParams after converting dp
		// to pixels with SystemUtils.dip2px.
		if (padingLeft != 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivHeadImg
					.getLayoutParams();
			params.leftMargin = SystemUtils.dip2px(context, padingLeft);
		}

		if (padingRight != 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvCommTime
					.getLayoutParams();
			params.rightMargin = SystemUtils.dip2px(context, padingRight);
		}
		return convertView;
	}
	/**
	 * Passing null detaches the listener, and later taps are then ignored.
	 */
	public void setListener(ClickCommentListener listener){
		this.listener = listener;
	}

}
