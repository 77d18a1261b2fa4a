/*
 * A dialog that loads the products related to one topic and shows them in a grid. onCreate runs in
 * a fixed order: it inflates the layout, finds the grid, creates the task manager with this dialog
 * as its listener, and then starts the request. The grid must exist before the reply comes back,
 * because onNetResult fills it. The city code plays no part in the request and is only handed to
 * the grid's adapter, so setmCityCode must be called before the reply arrives.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.adapter.TopicProductAdapter;
import com.mivaro.mobile.ebuyshow.jigu.data.ProductModel;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.task.NetResultListener;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.show.task.GetTopicSimilarProduct;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.util.List;

public class SimilarProductDialog extends Dialog implements NetResultListener {
    private Context mContext;
    private ShowBaseActivity mActivity;
    private Dialog mDialog;
    private GridView mGvProduct;

    private ImageLoader mImageLoader;
    private String mTopicId;
    private String mCityCode;// 地市id
    private ViewTaskManager mTaskManager;

    public SimilarProductDialog(Context context, ShowBaseActivity activity, ImageLoader imageLoader, String topicId) {
        super(context, R.style.Dialog_Similar_StyleRight);
        mContext = context;
        // Kept so that setProductListData can hand this dialog to the adapter.
        mDialog = this;
        mImageLoader = imageLoader;
        mTopicId = topicId;
        mActivity = activity;

    }

    /**
     * @param mCityCode the mCityCode to set
     */
    public void setmCityCode(String mCityCode) {
        this.mCityCode = mCityCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.dialog_topic_similar_product, null, false);
        setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Right gravity, content width and full height place the dialog as a full-height panel
        // along the right edge.
        lp.gravity = Gravity.RIGHT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        setCanceledOnTouchOutside(true);

        initView();
        iniTaskManager();
        initData();
    }

    private void initView() {
        mGvProduct = (GridView) findViewById(R.id.gv_product);
    }

    private void initData() {
        // With a null or empty topic id no request is sent and the grid stays empty. Otherwise the
        // URL is the base URL, then the topic id, then ".html"; for example, id 123 gives the base
        // URL followed by "123.html".
        if (!TextUtils.isEmpty(mTopicId)) {
            RequestParams params = new RequestParams(RequestParams.RequestMethod.Get,ShowUrl.GET_TOPIC_SIMILAR_PRODUCT_URL + mTopicId + ".html");
            GetTopicSimilarProduct task = new GetTopicSimilarProduct(params);
            // The task id lets onNetResult recognise this reply. The params are passed to both the
            // constructor and setParams.
            task.setId(TaskID.TOPIC_SIMILAR_PRODUCT_TASK);
            task.setParams(params);
            mTaskManager.executeTask(task);
        }
    }

    private void iniTaskManager() {
        mTaskManager = ViewTaskManager.newInstance();
        mTaskManager.setResultListener(this);
    }

    private void setProductListData(List<ProductModel> productDatas, String cityCode) {
        TopicProductAdapter adapter = new TopicProductAdapter(productDatas, mActivity, mContext);
        adapter.setmDialog(mDialog);
        adapter.setmImageLoader(mImageLoader);
        adapter.setmCityCode(cityCode);
        adapter.initProducteList();
        mGvProduct.setAdapter(adapter);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task.getId() == TaskID.TOPIC_SIMILAR_PRODUCT_TASK) {// 专题相关商品
            if (result.isSuccess()) {
                // On success the result data is cast to a List of ProductModel. On failure it is
                // cast to a Bundle, whose "errorMsg" string is shown as a toast; a null Bundle
                // shows nothing.
                List<ProductModel> productDatas = (List<ProductModel>) result.getData();
                setProductListData(productDatas, mCityCode);
            } else {
                Bundle bundle = (Bundle) result.getData();
                if (bundle != null) {
                    SuningToast.showMessage(mContext, bundle.getString("errorMsg"));
                }
            }
        }
    }
}
