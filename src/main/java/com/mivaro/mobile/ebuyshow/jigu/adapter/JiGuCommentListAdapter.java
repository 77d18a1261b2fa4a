/*
 * Binds comments to list rows with a head image, comment text rendered from HTML and a display
 * time. Tap and long press on a row are forwarded to an optional ClickCommentListener, with a null
 * listener meaning both are ignored. Callers may set padingLeft and padingRight before rows are
 * drawn, and a non-zero value becomes a dip margin on the head image or the time view.
 */
package com.mivaro.mobile.ebuyshow.jigu.adapter;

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
import com.mivaro.mobile.ebuyshow.show.adapter.ListDataAdapter;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.view.HeadImageView;

import java.util.List;

/**
 * 回复列表适配器
 */
public class JiGuCommentListAdapter extends ListDataAdapter<Comment> {

    private ImageLoader mImageLoader;
    /**
     * Values are in dip and converted with SystemUtils.dip2px; zero leaves the margin from the
     * layout unchanged.
     */
    public int padingLeft;
    public int padingRight;


    /**
     * 构造函数
     *
     * @param list            要显示的数据
     * @param activityContext
     */
    public JiGuCommentListAdapter(List<Comment> list, ShowBaseActivity activityContext) {
        super(list, activityContext.that);
        mImageLoader = BitmapUtils.createImageLoader(activityContext);
    }

    /**
     * 得到视图
     *
     * @param position    要显示数据的索引
     * @param convertView 显示的控件
     * @param parent      父视图
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // There is no view holder, so every bind looks up its child views again, whether the row
        // is new or recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.jigu_item_comment, null);
        }
        HeadImageView ivHeadImg = (HeadImageView) convertView.findViewById(R.id.ivCmmentHead);
        ivHeadImg.setmImageLoader(mImageLoader);

        ivHeadImg.setData(datas.get(position).commentUser, true, "2");
        TextView tvComment = (TextView) convertView.findViewById(R.id.tvComment);
        TextView tvCommTime = (TextView) convertView.findViewById(R.id.tvCommTime);

        // DataUtils turns the comment into an HTML string, and Html.fromHtml converts that into
        // styled text for the TextView.
        tvComment.setText(Html.fromHtml(DataUtils.getCommentHtmlStr(datas.get(position))));
        tvCommTime.setText(datas.get(position).getShowTime(context));

        // Click handlers are attached again on each bind so they capture this row's position; a
        // recycled row would otherwise report its earlier position.
        convertView.findViewById(R.id.llCommentItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickComment(datas.get(position), position);
                }
            }
        });

        convertView.findViewById(R.id.llCommentItem).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.longClickComment(datas.get(position));
                }
                // Returning true consumes the long press, so the click handler does not also fire
                // for the same gesture.
                return true;
            }
        });

        // The layout params are changed in place and only when a value is set; with 20 dip on a 2x
        // density screen the left margin becomes 40 px.
        if (0 != padingLeft) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivHeadImg.getLayoutParams();
            params.leftMargin = SystemUtils.dip2px(context, padingLeft);
        }
        if (0 != padingRight) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvCommTime.getLayoutParams();
            params.rightMargin = SystemUtils.dip2px(context, padingRight);
        }
        return convertView;
    }

    ClickCommentListener listener;


    public void setListener(ClickCommentListener clickCommentListener) {
        this.listener = clickCommentListener;
    }

    /**
     * Implemented by the screen hosting the list; clickComment also receives the row index, while
     * longClickComment receives only the comment.
     */
    public interface ClickCommentListener {
        void clickComment(Comment comment, int position);

        void longClickComment(Comment comment);
    }


}
