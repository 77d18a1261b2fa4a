/*
 * Shows up to four active users as avatar and nickname slots, filled in list order by setData.
 * Tapping a filled avatar opens that user's page in JiGuActionActivity through a DLIntent carrying
 * the user id and two restriction flags. Both constructors inflate the same layout and bind the
 * slots. setmImageLoader must be called before setData, because every avatar load goes through
 * mImageLoader.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.view.HeaderImageView;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

import java.util.List;

public class JiGuActiveUserLayout extends LinearLayout {
    /**
     * Slot views bound by init from the inflated layout; index one through four matches list
     * positions 0 through 3.
     */
    HeaderImageView mHeaderImageOne, mHeaderImageTwo, mHeaderImageThree,
            mHeaderImageFour;
    TextView mUserTextOne, mUserTextTwo, mUserTextThree, mUserTextFour;
    public ImageLoader mImageLoader;

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    public JiGuActiveUserLayout(Context context) {
        super(context);
        // The layout is inflated without a parent and then added as the only child, so init can
        // find the slot views through this view.
        addView(LayoutInflater.from(getContext()).inflate(
                R.layout.jigu_active_user_layout, null));
        init();
    }

    public JiGuActiveUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(LayoutInflater.from(getContext()).inflate(
                R.layout.jigu_active_user_layout, null));
        init();
    }

    private void init() {
        mHeaderImageOne = (HeaderImageView) findViewById(R.id.jigu_active_user_image_one);
        mHeaderImageTwo = (HeaderImageView) findViewById(R.id.jigu_active_user_image_two);
        mHeaderImageThree = (HeaderImageView) findViewById(R.id.jigu_active_user_image_three);
        mHeaderImageFour = (HeaderImageView) findViewById(R.id.jigu_active_user_image_four);

        mUserTextOne = (TextView) findViewById(R.id.jigu_active_user_text_one);
        mUserTextTwo = (TextView) findViewById(R.id.jigu_active_user_text_two);
        mUserTextThree = (TextView) findViewById(R.id.jigu_active_user_text_three);
        mUserTextFour = (TextView) findViewById(R.id.jigu_active_user_text_four);

    }

    /**
     * Fills as many slots as there are users, up to four; any list longer than four goes to the
     * default branch, which fills all four slots. Example: six users show entries 0 to 3 and
     * ignore 4 and 5. Each filled avatar gets a click listener bound to its own user.
     */
    public void setData(List<ShowUser> mShowUserList) {
        // A null or empty list clears only the four name labels and returns; avatars and click
        // listeners from an earlier call stay as they were.
        if (mShowUserList == null || mShowUserList.size() <= 0) {

            mUserTextOne.setText("");
            mUserTextTwo.setText("");
            mUserTextThree.setText("");
            mUserTextFour.setText("");

            return;
        }
        // 这里简单的处理一下，4个类似都大同小异
        int size = mShowUserList.size();
        switch (size) {
            case 1:
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageOne, mShowUserList.get(0).faceUrl, R.drawable.jigu_default_square_small);
                mUserTextOne.setText(mShowUserList.get(0).nick);
                mHeaderImageOne.setOnClickListener(new MyClick(mShowUserList.get(0)));
                break;
            case 2:
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageOne, mShowUserList.get(0).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextOne.setText(mShowUserList.get(0).nick);
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageTwo, mShowUserList.get(1).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextTwo.setText(mShowUserList.get(1).nick);
                mHeaderImageOne.setOnClickListener(new MyClick(mShowUserList.get(0)));
                mHeaderImageTwo.setOnClickListener(new MyClick(mShowUserList.get(1)));
                break;
            case 3:
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageOne, mShowUserList.get(0).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextOne.setText(mShowUserList.get(0).nick);
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageTwo, mShowUserList.get(1).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextTwo.setText(mShowUserList.get(1).nick);
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageThree, mShowUserList.get(2).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextThree.setText(mShowUserList.get(2).nick);
                mHeaderImageOne.setOnClickListener(new MyClick(mShowUserList.get(0)));
                mHeaderImageTwo.setOnClickListener(new MyClick(mShowUserList.get(1)));
                mHeaderImageThree.setOnClickListener(new MyClick(mShowUserList.get(2)));
                break;
            case 4:

                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageOne, mShowUserList.get(0).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextOne.setText(mShowUserList.get(0).nick);
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageTwo, mShowUserList.get(1).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextTwo.setText(mShowUserList.get(1).nick);
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageThree, mShowUserList.get(2).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextThree.setText(mShowUserList.get(2).nick);
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageFour, mShowUserList.get(3).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextFour.setText(mShowUserList.get(3).nick);
                mHeaderImageOne.setOnClickListener(new MyClick(mShowUserList.get(0)));
                mHeaderImageTwo.setOnClickListener(new MyClick(mShowUserList.get(1)));
                mHeaderImageThree.setOnClickListener(new MyClick(mShowUserList.get(2)));
                mHeaderImageFour.setOnClickListener(new MyClick(mShowUserList.get(3)));
                break;
            default:
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageOne, mShowUserList.get(0).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextOne.setText(mShowUserList.get(0).nick);
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageTwo, mShowUserList.get(1).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextTwo.setText(mShowUserList.get(1).nick);
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageThree, mShowUserList.get(2).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextThree.setText(mShowUserList.get(2).nick);
                BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mHeaderImageFour, mShowUserList.get(3).faceUrl, R.drawable.jigu_default_square_small);

                mUserTextFour.setText(mShowUserList.get(3).nick);
                mHeaderImageOne.setOnClickListener(new MyClick(mShowUserList.get(0)));
                mHeaderImageTwo.setOnClickListener(new MyClick(mShowUserList.get(1)));
                mHeaderImageThree.setOnClickListener(new MyClick(mShowUserList.get(2)));
                mHeaderImageFour.setOnClickListener(new MyClick(mShowUserList.get(3)));
                break;
        }

    }

    /**
     * Holds the user for one avatar. A click on any of the four avatar ids opens that held user,
     * and clicks from views with other ids are ignored.
     */
    public class MyClick implements OnClickListener {

        ShowUser mShowUser;

        public MyClick(ShowUser showUser) {
            mShowUser = showUser;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jigu_active_user_image_one:

                    getoUserCenter(mShowUser);

                    break;
                case R.id.jigu_active_user_image_two:

                    getoUserCenter(mShowUser);

                    break;
                case R.id.jigu_active_user_image_three:

                    getoUserCenter(mShowUser);

                    break;
                case R.id.jigu_active_user_image_four:

                    getoUserCenter(mShowUser);

                    break;
            }

        }

    }

    /**
     * Builds the user-page intent with the user id, the disabled flag and the temporary-forbidden
     * flag, then hands it to ShowSysMgr with the target activity's class name.
     */
    private void getoUserCenter(ShowUser showUser) {
        DLIntent intent = new DLIntent();
        intent.putExtra("userId", showUser.id);
        intent.putExtra("isDisabled", showUser.isDisabled());
        intent.putExtra("isUserForbiddenTemporary",
                showUser.isUserForbiddenTemporary());
        ShowSysMgr.startToMineActivity(getContext(), intent, "com.mivaro.mobile.ebuyshow.jigu.activity.JiGuActionActivity");
    }
}
