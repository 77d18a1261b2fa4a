/*
 * Fills the top of the topic detail page and handles its actions: following the author, opening
 * reward pictures, and the address form of a reward winner. It is not a view itself; the
 * constructor inflates the header into the given container and setData fills it. Every request
 * goes through one task manager that reports to onNetResult, which branches on the task id and
 * updates the author's follow flag held in mTopic. The handler from setHandler is told to expand
 * the page whenever the address area appears or changes, so it must be set before any reward
 * result arrives.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.adapter.RewardImageSwitchAdapter;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopicFocusStatus;
import com.mivaro.mobile.ebuyshow.jigu.data.RewardData;
import com.mivaro.mobile.ebuyshow.jigu.view.largeimage.TopicDetailFollowDialogManager;
import com.mivaro.mobile.ebuyshow.jigu.view.largeimage.TopicLargeImageManager;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.task.NetResultListener;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.AttendStatusTask;
import com.mivaro.mobile.ebuyshow.show.task.DoAttendTask;
import com.mivaro.mobile.ebuyshow.show.task.GetAddressTask;
import com.mivaro.mobile.ebuyshow.show.task.GetIsRewardTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.task.SaveAddressTask;
import com.mivaro.mobile.ebuyshow.show.utils.AddressFilter;
import com.mivaro.mobile.ebuyshow.show.utils.AddressUtil;

import java.util.List;

/**
 * 话题详情头部: title, description, join count, author with follow, rewards, active users and the
 * address form of a reward winner.
 */
public class TopicDetailHeader implements View.OnClickListener, NetResultListener {

	private Context mContext;
	private ShowBaseActivity mActivity;
	private ImageLoader mImageLoader;
	/**
	 * Receives MSG_EXPAND_TOPIC_ITEM_VIEW whenever the address form or the saved address line is
	 * shown, so the owner can lay the page out again.
	 */
	private Handler mHandler;
	private ViewTaskManager mTaskManager;
	/**
	 * Set by setData; clicks and results read it, so they rely on setData having run.
	 */
	private ShowTopic mTopic;

	private ImageView mIvTopic;
	private TextView mTvName;
	private CollapsibleTextView mTvDesc;
	private TextView mTvJoin;
	private View mUserLayout;
	private ImageView mIvUser;
	private TextView mTvUserNick;
	private Button mBtAttention;
	private RewardImageSwitchLayout mRewardLayout;
	private JiGuActiveUserLayout mActiveUserLayout;
	private View mAddressLayout;
	private EditText mEtName;
	private EditText mEtPhone;
	private EditText mEtAddress;
	private TextView mTvAddress;

	/**
	 * Message 1100 comes from the follow prompt's follow button.
	 */
	private Handler mFollowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A follow from the prompt takes the same path as the button, including the sign-in
			// step.
			if (msg.what == 1100) {
				clickAttention();
			}
		}
	};

	public TopicDetailHeader(LinearLayout container, ImageLoader imageLoader, Context context, ShowBaseActivity activity) {
		mContext = context;
		mActivity = activity;
		mImageLoader = imageLoader;
		mTaskManager = ViewTaskManager.newInstance();
		mTaskManager.setResultListener(this);
		// With attach set to true the header is added to the container and the container is
		// returned, so the lookups below search the container.
		View v = LayoutInflater.from(context).inflate(R.layout.topic_detail_header, container, true);
		mIvTopic = (ImageView) v.findViewById(R.id.topic_header_img);
		mTvName = (TextView) v.findViewById(R.id.topic_header_name);
		mTvDesc = (CollapsibleTextView) v.findViewById(R.id.topic_header_desc);
		mTvJoin = (TextView) v.findViewById(R.id.topic_header_join);
		mUserLayout = v.findViewById(R.id.topic_header_user);
		mIvUser = (ImageView) v.findViewById(R.id.topic_header_user_face);
		mTvUserNick = (TextView) v.findViewById(R.id.topic_header_user_nick);
		mBtAttention = (Button) v.findViewById(R.id.topic_header_attention);
		mRewardLayout = (RewardImageSwitchLayout) v.findViewById(R.id.topic_header_rewards);
		mActiveUserLayout = (JiGuActiveUserLayout) v.findViewById(R.id.topic_header_active_users);
		mActiveUserLayout.setmImageLoader(imageLoader);
		mAddressLayout = v.findViewById(R.id.topic_header_address_layout);
		mEtName = (EditText) v.findViewById(R.id.topic_header_address_name);
		mEtPhone = (EditText) v.findViewById(R.id.topic_header_address_phone);
		mEtAddress = (EditText) v.findViewById(R.id.topic_header_address_detail);
		// Name and address share the address input filter; the phone field gets none.
		mEtName.setFilters(new InputFilter[]{new AddressFilter()});
		mEtAddress.setFilters(new InputFilter[]{new AddressFilter()});
		mTvAddress = (TextView) v.findViewById(R.id.topic_header_address_text);
		mIvUser.setOnClickListener(this);
		mBtAttention.setOnClickListener(this);
		v.findViewById(R.id.topic_header_address_save).setOnClickListener(this);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The header needs nothing from the container; TopicDetailView still hands it over.
	 */
	public void setScrollviewParentView(LinearLayout parentView) {
	}

	public void setOnHeightChangeListener(TopicDetailView.OnHeaderHeightChanged listener) {
		mTvDesc.setOnHeaderHeightChanged(listener);
	}

	/**
	 * The follow button first reflects the cached flag, then a signed-in user also asks for the
	 * current status, which onNetResult applies when it returns.
	 */
	public void setData(ShowTopic topic) {
		mTopic = topic;
		BitmapUtils.loadImageWithImageLoader(mImageLoader, mContext, mIvTopic, topic.topicImgUrl, R.drawable.jigu_default_rect);
		mTvName.setText(topic.getShowTopicName());
		mTvDesc.setDesc(topic.topicDescription, TextView.BufferType.NORMAL);
		mTvJoin.setText(mContext.getString(R.string.topic_join_number_within, topic.joinCnt));
		if (topic.userDto != null) {
			mUserLayout.setVisibility(View.VISIBLE);
			BitmapUtils.loadImageWithImageLoader(mImageLoader, mContext, mIvUser, topic.userDto.faceUrl, R.drawable.head_default_icon);
			mTvUserNick.setText(topic.userDto.nick);
			showAttention();
			if (ShowSysMgr.isLogined(mActivity.getUserService())) {
				RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.GET_HAIGOU_ATTENTION_STATUS);
				params.addParam("targetUserIds", topic.userDto.id);
				AttendStatusTask task = new AttendStatusTask(params);
				task.setId(TaskID.JIGU_ATTEND_STATUS_TASK);
				mTaskManager.executeTask(task);
			}
		} else {
			mUserLayout.setVisibility(View.GONE);
		}
		// The strip is built from each reward's small image URL in order, so picture i matches
		// rewards index i, which onClick uses for the large image.
		if (topic.rewards != null && !topic.rewards.isEmpty()) {
			String[] urls = new String[topic.rewards.size()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = topic.rewards.get(i).smallImageUrl;
			}
			mRewardLayout.setAdapter(new RewardImageSwitchAdapter(mContext, urls, mImageLoader));
			mRewardLayout.setOnItemClickListener(this);
			mRewardLayout.setVisibility(View.VISIBLE);
		} else {
			mRewardLayout.setVisibility(View.GONE);
		}
		mActiveUserLayout.setData(topic.activeUser);
		// Active users are shown only when the flag is 1 and the list is not empty.
		mActiveUserLayout.setVisibility(topic.showActiveUser == 1 && topic.activeUser != null && !topic.activeUser.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A followed author disables the button, so this header offers no way to unfollow.
	 */
	private void showAttention() {
		boolean followed = mTopic.userDto.isAttentioned();
		mBtAttention.setText(followed ? R.string.topic_header_followed : R.string.topic_header_follow);
		mBtAttention.setEnabled(!followed);
	}

	/**
	 * Asks whether the signed-in user won a reward in this topic.
	 */
	public void initIsReward(RequestParams params) {
		// The caller builds the params; the answer comes back to onNetResult as
		// REWARD_ISREWARD_TASK.
		GetIsRewardTask task = new GetIsRewardTask(params);
		task.setId(TaskID.REWARD_ISREWARD_TASK);
		mTaskManager.executeTask(task);
	}

	/**
	 * Follows the topic's author, signing in first when needed.
	 */
	public void clickAttention() {
		// With no topic or author there is no one to follow.
		if (mTopic == null || mTopic.userDto == null) {
			return;
		}
		if (!ShowSysMgr.isLogined(mActivity.getUserService())) {
			mActivity.startToLoingActivity(new ShowBaseActivity.LoginResultListener() {
				@Override
				public void startChangeUser() {
				}

				@Override
				public void loginSuccess(ShowUser user) {
					// After sign-in it calls itself again and now takes the request path; on error
					// it shows the message and sends nothing.
					clickAttention();
				}

				@Override
				public void error(String errorMsg) {
					SuningToast.showMessage(mContext, errorMsg);
				}
			});
			return;
		}
		RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.DO_ATTENTION_URL);
		params.addParam("targetUserId", mTopic.userDto.id);
		DoAttendTask task = new DoAttendTask(params);
		task.setId(TaskID.JIGU_DO_ATTEND_TASK);
		mTaskManager.executeTask(task);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.topic_header_attention) {
			clickAttention();
		} else if (id == R.id.topic_header_user_face) {
			// The prompt appears only for an author not yet followed, and its follow button sends
			// 1100 to mFollowHandler.
			if (!mTopic.userDto.isAttentioned()) {
				TopicDetailFollowDialogManager.getInstance().createTopicDetailFollowDialog(mContext, mFollowHandler, mTopic.userDto.nick).show();
			}
		} else if (id == R.id.topic_header_address_save) {
			saveAddress();
		} else {
			// a reward picture of the strip, tagged with its position
			RewardData data = new RewardData();
			data.position = (Integer) v.getTag();
			data.myRewards = mTopic.rewards;
			TopicLargeImageManager.getInstance().createTopicLargeImageDialog(mActivity, mContext, data).show();
		}
	}

	/**
	 * Checks the fields in order: name, then phone, then an address that is not empty and has no
	 * star character. The first failure shows its message and stops, and only input that passes
	 * all three checks is sent.
	 */
	private void saveAddress() {
		String name = mEtName.getText().toString().trim();
		String phone = mEtPhone.getText().toString().trim();
		String address = mEtAddress.getText().toString().trim();
		if (!AddressUtil.isName(name)) {
			SuningToast.showMessage(mContext, R.string.topic_address_name_error);
		} else if (!AddressUtil.isPhoneNum(phone)) {
			SuningToast.showMessage(mContext, R.string.topic_address_phone_error);
		} else if (address.length() == 0 || AddressUtil.hasStarChar(address)) {
			SuningToast.showMessage(mContext, R.string.topic_address_detail_error);
		} else {
			RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.TOPIC_REWARD_SAVEADDRESS_URL);
			params.addParam("topicId", mTopic.topicId);
			params.addParam("userName", name);
			params.addParam("phoneNo", phone);
			params.addParam("address", address);
			SaveAddressTask task = new SaveAddressTask(params);
			task.setId(TaskID.REWARD_SAVE_ADDRESS_TASK);
			mTaskManager.executeTask(task);
		}
	}

	/**
	 * Swaps the form for a read-only text of name and phone on one line and the address on the
	 * next, for example "Li 138…" then the street, and asks the owner to expand.
	 */
	private void showAddress(ShowUser user) {
		mAddressLayout.setVisibility(View.GONE);
		mTvAddress.setVisibility(View.VISIBLE);
		mTvAddress.setText(user.userName + " " + user.phoneNo + "\n" + user.address);
		mHandler.sendEmptyMessage(TopicDetailView.MSG_EXPAND_TOPIC_ITEM_VIEW);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// On any failure it shows a non-empty errorMsg from a Bundle payload and skips every
		// branch, so no state changes.
		if (!result.isSuccess()) {
			Bundle b = result.getData() instanceof Bundle ? (Bundle) result.getData() : null;
			if (b != null && !TextUtils.isEmpty(b.getString("errorMsg"))) {
				SuningToast.showMessage(mContext, b.getString("errorMsg"));
			}
			return;
		}
		switch (task.getId()) {
			case TaskID.JIGU_ATTEND_STATUS_TASK:
				List<JiGuTopicFocusStatus> status = (List<JiGuTopicFocusStatus>) result.getData();
				if (status != null && !status.isEmpty()) {
					// Only the first entry is used, because the request named a single author.
					mTopic.userDto.followed = status.get(0).followed;
					showAttention();
				}
				break;
			case TaskID.JIGU_DO_ATTEND_TASK:
				// Success sets followed to 1 locally without asking the server again.
				mTopic.userDto.followed = 1;
				showAttention();
				break;
			case TaskID.REWARD_ISREWARD_TASK:
				ShowUser user = (ShowUser) result.getData();
				// An isReward of "1" marks a winner. With no saved address the form is shown, the
				// page expands and a stored address is fetched to prefill the form; with an
				// address, it is shown read-only.
				if (user != null && "1".equals(user.isReward)) {
					if (TextUtils.isEmpty(user.address)) {
						mAddressLayout.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessage(TopicDetailView.MSG_EXPAND_TOPIC_ITEM_VIEW);
						GetAddressTask addressTask = new GetAddressTask(new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.TOPIC_REWARD_GETADDRESS_URL));
						addressTask.setId(TaskID.REWARD_GET_ADDRESS_TASK);
						mTaskManager.executeTask(addressTask);
					} else {
						showAddress(user);
					}
				}
				break;
			case TaskID.REWARD_GET_ADDRESS_TASK:
				JiGuTopic address = (JiGuTopic) result.getData();
				// Only prefills the form; it stays open until a save succeeds.
				if (address != null && address.user != null) {
					mEtName.setText(address.user.userName);
					mEtPhone.setText(address.user.phoneNo);
					mEtAddress.setText(address.user.address);
				}
				break;
			case TaskID.REWARD_SAVE_ADDRESS_TASK:
				SuningToast.showMessage(mContext, (Integer) result.getData());
				// Shows the typed values, trimmed the same way as when they were sent, instead of
				// reading them back from the server.
				ShowUser saved = new ShowUser();
				saved.userName = mEtName.getText().toString().trim();
				saved.phoneNo = mEtPhone.getText().toString().trim();
				saved.address = mEtAddress.getText().toString().trim();
				showAddress(saved);
				break;
			default:
				break;
		}
	}
}
