/*
 * Shows a list of News messages and, while isAddItem is true, one extra "load history" row after
 * the last message. itemsize caches datas.size() at construction and again in
 * notifyDataSetChanged, and getCount and getItemViewType both work from it. Content rows are
 * filled by setData through four helpers, and a tap opens either the message's targetUrl or a page
 * chosen by its type. Tapping the history button hides that row's content, clears isAddItem and
 * calls LoadAllNewsListener.loadAll.
 */
package com.mivaro.mobile.ebuyshow.show.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.show.data.News;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.view.HeadImageView;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.util.List;

/**
 * 消息的数据适配器
 */
public class NewsListDataAdapter extends ListDataAdapter<News> {
	/**
	 * Kept apart from mContext because the web page opened for type "8" messages is started with
	 * the activity.
	 */
	private final ShowBaseActivity mActivity;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * 标记是否添加加载更多的条目
	 */
	private boolean isAddItem = false;
	/**
	 * 标记一共显示的item的个数
	 */
	private int itemsize;

	/**
	 * The load-more button's handler calls this directly, so a listener is expected whenever the
	 * extra row is shown.
	 */
	private LoadAllNewsListener loadAllNewsListener;

	// 定义回调接口，当加载所有数据
	public interface LoadAllNewsListener {
		public void loadAll();
	}

	/**
	 * 给回调接口对象loadAllNewsListener赋值的方法
	 *
	 * @param listener
	 */
	public void setLoadAllNewsListener(LoadAllNewsListener listener) {
		this.loadAllNewsListener = listener;
	}

	/**
	 * itemsize is read from datas here, and later changes to the list only count once
	 * notifyDataSetChanged refreshes it.
	 */
	public NewsListDataAdapter(ImageLoader imageLoader, List<News> datas, Context context,
			boolean isAddItem, ShowBaseActivity activity) {
		super(datas, context);
		this.mActivity = activity;
		this.mContext = context;
		itemsize = datas.size();
		this.isAddItem = isAddItem;
		mImageLoader = imageLoader;
	}

	/**
	 * 重写getCount方法，将加载更多的一项算上
	 */
	@Override
	public int getCount() {
		// With 5 messages and isAddItem true this gives 6 rows: positions 0–4 are messages and
		// position 5 is the load-more row.
		return isAddItem ? itemsize + 1 : itemsize;
	}

	/**
	 * 获取类型的数量
	 */
	@Override
	public int getViewTypeCount() {
		// Two types only while the extra row exists, so the ListView keeps separate recycle pools
		// for message rows and the load-more row.
		return isAddItem ? 2 : 1;
	}

	/**
	 * 获取itemViewType的类型
	 * 
	 * @param position
	 * @return itemViewType
	 */
	@Override
	public int getItemViewType(int position) {
		// Position itemsize is one past the last message, which is the load-more row; when
		// isAddItem is false getCount equals itemsize, so no position reaches type 1.
		return (position == itemsize) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// After the branches below, only the holder that matches viewType is non-null.
		ViewHolderContent contentHolder = null;
		ViewHolderMore moreHolder = null;
		int viewType = getItemViewType(position);
		// A new row inflates the layout for its type and stores its holder as the view's tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			switch (viewType) {
			case 0:
				contentHolder = new ViewHolderContent();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_news_list, null);
				contentHolder.mNewsLL = (LinearLayout) convertView.findViewById(R.id.item_news_ll);
				contentHolder.mHivIMg = (HeadImageView) convertView.findViewById(R.id.hivHeadImg);
				contentHolder.tvNewsDescription = (TextView) convertView
						.findViewById(R.id.tvNewsDescription);
				contentHolder.tvNewsCon = (TextView) convertView.findViewById(R.id.tvNewsContent);
				contentHolder.ivNewCon = (ImageView) convertView.findViewById(R.id.ivNewsContentImg);
				contentHolder.tvTime = (TextView) convertView.findViewById(R.id.tvNewsTime);
				convertView.setTag(contentHolder);
				break;
			case 1:
				moreHolder = new ViewHolderMore();
				convertView = LayoutInflater.from(context).inflate(R.layout.nby_news_load_history_item,
						null);
				convertView.setBackgroundColor(mContext.getResources().getColor(
						R.color.color_gray_dcdcdc));
				moreHolder.mBtnMore = (Button) convertView.findViewById(R.id.news_history_view);
				moreHolder.mLLMore = (LinearLayout) convertView
						.findViewById(R.id.news_history_ll_more);
				convertView.setTag(moreHolder);
				break;
			default:
				break;
			}
		} else {
			// The ListView recycles a view only within the same type, so the cast of the tag
			// matches viewType.
			switch (viewType) {
			case 0:
				contentHolder = (ViewHolderContent) convertView.getTag();
				break;
			case 1:
				moreHolder = (ViewHolderMore) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (viewType) {
		case 0:
			// Binds only positions that have a message behind them.
			if (position < itemsize) {
				setData(datas.get(position), contentHolder);
			}
			break;
		case 1:
			// A new listener is set on each bind so it holds this row's own holder.
			moreHolder.mBtnMore.setOnClickListener(new MyOnClick(moreHolder));
			break;
		}
		return convertView;
	}

	public class MyOnClick implements View.OnClickListener {
		ViewHolderMore mViewHolder;

		public MyOnClick(ViewHolderMore holder) {
			this.mViewHolder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news_history_view:
				// Clearing isAddItem drops the extra row from getCount and getViewTypeCount the
				// next time the list is refreshed; until then its layout is hidden.
				isAddItem = false;
				mViewHolder.mLLMore.setVisibility(View.GONE);
				loadAllNewsListener.loadAll();
				break;
			default:
				break;
			}
		}
	}

	static class ViewHolderMore {
		public Button mBtnMore;
		public LinearLayout mLLMore;
	}

	/**
	 * Fields are found once per inflated row and reused across binds.
	 */
	static class ViewHolderContent {
		// 消息的父布局
		public LinearLayout mNewsLL;
		// 头像
		public HeadImageView mHivIMg;
		// 消息的描述
		TextView tvNewsDescription;
		// 消息的内容
		TextView tvNewsCon;
		// 消息的图片
		ImageView ivNewCon;
		// 消息的时间
		TextView tvTime;
	}

	/**
	 * item的数据set方法
	 * 
	 * @param news
	 * @param contentHolder
	 */
	private void setData(final News news, ViewHolderContent contentHolder) {
		// 消息的头像
		setNewsHeaderImage(news, contentHolder);
		// 消息的描述
		setNewsDescriptionTextView(news, contentHolder);
		// 消息的内容
		setNewsContent(news, contentHolder);
		// 消息的时间
		setNewsTimestamp(news, contentHolder);

		// targetUrl wins when present; otherwise a non-empty contentId opens a page chosen by
		// type, and with neither set the tap does nothing.
		contentHolder.mNewsLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(news.targetUrl)) {
					clickToPage(news.targetUrl);
				} else if (news.contentId != null && !"".equals(news.contentId)) {
					// Type "7" opens the topic detail with topicID, type "8" a web page, and every
					// other type the content detail with contentId.
					if (news.type.equals("7")) {// 话题
						DLIntent dlIntent = new DLIntent();
						dlIntent.putExtra("topicID", news.contentId);
						ShowSysMgr.startToMineActivity(context, dlIntent,
								"com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailActivity");
					} else if (news.type.equals("8")) {// 专题 
						Bundle b = new Bundle();
						// For contentId "123" the URL is ShowUrl.JIGU_TOPIC_WAP followed by
						// "123.html", passed under the "background" key.
						b.putString("background", ShowUrl.JIGU_TOPIC_WAP
								+ news.contentId + ".html");
						ShowSysMgr.startWebViewActivity(mActivity, b);

					} else {
						DLIntent dlIntent = new DLIntent();
						dlIntent.putExtra("contentId", news.contentId);
						ShowSysMgr.startToMineActivity(context, dlIntent,
								"com.mivaro.mobile.ebuyshow.jigu.activity.JiGuContentDetailActivity");
					}

				}
			}
		});

	}

	private void clickToPage(String url) {

		PageRouterUtils.homeBtnForward(url);

	}

	/*
	 * 消息的头像
	 */
	private void setNewsHeaderImage(News news, ViewHolderContent contentHolder) {
		// The loader is set on each bind because the row may be a recycled one.
		contentHolder.mHivIMg.setmImageLoader(mImageLoader);
		// A ShowUser is built only to carry the face URL and user id into the head view.
		ShowUser user = new ShowUser();
		user.faceUrl = news.userFaceUrl;
		user.id = news.userId;
		// 话题和专题
		if (news.type.equals("7") || news.type.equals("8")) {
			contentHolder.mHivIMg.setData1(user, false);
		} else {
			contentHolder.mHivIMg.setData1(user, true);
		}
	}

	/*
	 * 消息的描述
	 */
	private void setNewsDescriptionTextView(News news, ViewHolderContent contentHolder) {
		// The text is the nickname, two spaces, then the description, each part given its own
		// color and size.
		SpannableStringBuilder newsDes = new SpannableStringBuilder();
		String userName = news.getUserNick();
		newsDes.append(userName);
		ForegroundColorSpan spanUserNameColor = new ForegroundColorSpan(context.getResources()
				.getColor(R.color.color_gray_707070));
		newsDes.setSpan(spanUserNameColor, 0, userName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		// The true flag makes 15 a size in dip rather than pixels; the description below uses 14.
		AbsoluteSizeSpan spanUserNameSize = new AbsoluteSizeSpan(15, true);
		newsDes.setSpan(spanUserNameSize, 0, userName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		String blank = "  ";
		newsDes.append(blank);
		String newsDesStr = news.getShowNewsDescStr();
		newsDes.append(newsDesStr);
		// For nickname "Ann" and a 10-character description, start is 3 + 2 = 5 and end is 15, so
		// the two spaces keep no span.
		int start = userName.length() + blank.length();
		int end = userName.length() + blank.length() + newsDesStr.length();
		ForegroundColorSpan spanDesStrColor = new ForegroundColorSpan(context.getResources()
				.getColor(R.color.color_gray_909090));
		newsDes.setSpan(spanDesStrColor, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan spanDesStrSize = new AbsoluteSizeSpan(14, true);
		newsDes.setSpan(spanDesStrSize, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		contentHolder.tvNewsDescription.setText(newsDes);

	}

	/*
	 * 消息的内容限于图片和文字
	 */
	private void setNewsContent(News news, ViewHolderContent contentHolder) {
		// Type "1" messages show no image; every other type loads imageUrl, showing the default
		// square until it arrives.
		if (news.type.equals("1")) {
			contentHolder.ivNewCon.setVisibility(View.GONE);
		} else {
			contentHolder.ivNewCon.setVisibility(View.VISIBLE);
			BitmapUtils.loadImageWithImageLoader(mImageLoader, context, contentHolder.ivNewCon,
					news.imageUrl, R.drawable.jigu_default_square_small);
		}
		// The text view is hidden when the content is null or empty, so no empty line takes up
		// space.
		if (news.getNewsCon() != null && !"".equals(news.getNewsCon())) {
			contentHolder.tvNewsCon.setVisibility(View.VISIBLE);
			contentHolder.tvNewsCon.setText(news.getNewsCon());
		} else {
			contentHolder.tvNewsCon.setVisibility(View.GONE);
		}

	}

	/**
	 * 消息的时间
	 * 
	 * @param news
	 */
	private void setNewsTimestamp(News news, ViewHolderContent contentHolder) {
		contentHolder.tvTime.setText(news.getShowTimeStr(context));

	}

	@Override
	public void notifyDataSetChanged() {
		// itemsize is refreshed before the superclass notifies, so getCount already reports the
		// new size.
		itemsize = datas.size();
		super.notifyDataSetChanged();
	}
}
