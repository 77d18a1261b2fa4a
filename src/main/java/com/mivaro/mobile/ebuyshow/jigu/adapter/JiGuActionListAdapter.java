/*
 * Shows a list of topics as rows with a thumbnail, an icon picked by joinType, a name and a
 * description that is cut to its first two lines when it holds at least two line breaks. Tapping a
 * row opens a web page for joinType 4 or 5, or a native detail screen otherwise, chosen in
 * getoDetail. The cut text is built in getView through two scratch fields, mShortDesc and
 * mHasEnter, which every getView call shares.
 */
package com.mivaro.mobile.ebuyshow.jigu.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.show.adapter.ListDataAdapter;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;

import java.util.List;

/*
 * 选择活动Adapter
 */
public class JiGuActionListAdapter extends ListDataAdapter<ShowTopic> {

    /**
     * Caches the row's child views on the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView mIV,mIVJoinType;
        TextView mTVName;
        TextView mTVContent;
    }

    private ImageLoader mImageLoader;
    /**
     * Scratch holder for the shortened description of the row being bound; it is only read in the
     * same getView call that writes it.
     */
    private String mShortDesc;
    /**
     * Set only when a shortened text was built, and cleared right after that text is shown, so it
     * is false at the start of each getView call.
     */
    private boolean mHasEnter;
    private ShowBaseActivity mActivity;


    /**
     * mActivity is kept because the web page launch in getoWapDetail needs the ShowBaseActivity
     * itself rather than the context passed to the superclass.
     */
    public JiGuActionListAdapter(List<ShowTopic> datas, ShowBaseActivity context) {
        super(datas,context.that);
        mActivity = context;
        mImageLoader = BitmapUtils.createImageLoader(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jigu_item_action, null);
            holder.mIV = (ImageView) convertView.findViewById(R.id.jigu_action_image);
            holder.mIVJoinType = (ImageView) convertView.findViewById(R.id.jigu_action_joinType);
            holder.mTVName = (TextView) convertView.findViewById(R.id.jigu_action_name);
            holder.mTVContent = (TextView) convertView.findViewById(R.id.jigu_action_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final ShowTopic topic = (ShowTopic) getItem(position);
        BitmapUtils.loadImageWithImageLoader(mImageLoader, context, holder.mIV, topic.topicImgUrl, R.drawable.jigu_default_square_small);
        // Types 1, 4, 5 and 6 have icons, and any other value clears the image, so a recycled row
        // does not keep the previous row's icon.
        if(topic.joinType == 1){
            holder.mIVJoinType.setImageResource(R.drawable.jigu_action_tuwen);
        } else if(topic.joinType == 4){
            holder.mIVJoinType.setImageResource(R.drawable.jigu_action_baoming);
        } else if(topic.joinType == 5){
            holder.mIVJoinType.setImageResource(R.drawable.jigu_action_toupiao);
        } else if(topic.joinType == 6){
        	holder.mIVJoinType.setImageResource(R.drawable.jigu_action_gailou);
        } else {
            holder.mIVJoinType.setImageDrawable(null);
        }
        holder.mTVName.setText(topic.topicName);
        if(topic.topicDescription != null){
            holder.mTVContent.setVisibility(View.VISIBLE);
            // "\r\n" is checked first, and the "\n" branch is only reached when there is no "\r\n"
            // at all. At least two breaks are needed before the text is cut: "a\r\nb" stays whole,
            // while "a\r\nb\r\nc" becomes "a\r\nb...".
            if(topic.topicDescription.contains("\r\n")){
                String substring = topic.topicDescription.substring(topic.topicDescription.indexOf("\r\n")+2);
                if(substring.contains("\r\n")){
                    mShortDesc = getSubDescRN(topic.topicDescription);
                    mHasEnter = true;
                }
            }else if(topic.topicDescription.contains("\n") && !mHasEnter){
                String substring = topic.topicDescription.substring(topic.topicDescription.indexOf("\n")+1);
                if(substring.contains("\n")){
                    mShortDesc = getSubDescN(topic.topicDescription);
                    mHasEnter = true;
                }
            }
            // Only a text that was actually cut uses mShortDesc; the flag is then reset so the
            // next row starts clean.
            if(mHasEnter){
                holder.mTVContent.setText(mShortDesc);
                mHasEnter = false;
            }else{
                holder.mTVContent.setText(topic.topicDescription);
            }
        }else{
            holder.mTVContent.setVisibility(View.GONE);
        }

        // The listener is set again on each bind so it captures this position's topic and not the
        // one a recycled row last held.
        convertView.findViewById(R.id.ll_action_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 报名(4)、投票(5)类活动打开网页详情
                if (topic.joinType == 4||
                		topic.joinType == 5) {
					getoWapDetail(topic);
				} else {
					getoDetail(topic);
				}
            }
        });

        return convertView;
    }

    /**
     * Keeps the first two "\r\n"-separated lines and appends "...", so "x\r\ny\r\nz\r\nw" gives
     * "x\r\ny...". It needs at least two "\r\n" in the text, because a missing second one makes
     * indexOf return -1 and substring throw; getView checks this before calling it.
     */
    private String getSubDescRN(String topicDescription) {
        StringBuffer b = new StringBuffer();
        int first = topicDescription.indexOf("\r\n");
        b.append(topicDescription.substring(0 , first));
        b.append("\r\n");
        String substring = topicDescription.substring(first+2);
        int second = substring.indexOf("\r\n");
        b.append(substring.substring(0 , second));
        b.append("...");
        return b.toString();
    }

    /**
     * Same as getSubDescRN but for plain "\n" with a step of one character, so "x\ny\nz" gives
     * "x\ny...". It needs at least two "\n", which getView checks first.
     */
    private String getSubDescN(String topicDescription) {
        StringBuffer b = new StringBuffer();
        int first = topicDescription.indexOf("\n");
        b.append(topicDescription.substring(0 , first));
        b.append("\n");
        String substring = topicDescription.substring(first+1);
        int second = substring.indexOf("\n");
        b.append(substring.substring(0 , second));
        b.append("...");
        return b.toString();
    }
    /**
     * 跳转到内容详情
     * @param topic
     */
    public void getoDetail(ShowTopic topic){
        DLIntent dIntent = new DLIntent();
        dIntent.putExtra("topicID", topic.topicId);
        dIntent.putExtra("joinType", topic.joinType);
        // joinType 6 opens the floor-style detail activity and every other type opens
        // TopicDetailActivity; both get the topic id and join type as extras.
        if(topic.joinType!=6){
        	ShowSysMgr.startToMineActivity(context, dIntent, "com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailActivity");
        }else{
        	ShowSysMgr.startToMineActivity(context, dIntent, "com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailFloorActivity");
        }
    }

	/**
	 * 跳转到网页详情
	 * 
	 * @param topic
	 */
	public void getoWapDetail(ShowTopic topic) {
		Bundle b = new Bundle();
		// The page address is ShowUrl.JIGU_TOPIC_WAP followed by the topic id and ".html", passed
		// under the "background" key; for id 123 that is JIGU_TOPIC_WAP + "123.html".
		b.putString("background",	ShowUrl.JIGU_TOPIC_WAP+topic.topicId+".html");
		ShowSysMgr.startWebViewActivity(mActivity, b);
	}
}
