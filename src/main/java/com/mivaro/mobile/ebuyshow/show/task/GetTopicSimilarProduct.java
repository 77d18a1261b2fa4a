/*
 * Parses a product list, for similar products or a topic's detail page, into ProductModel items
 * and returns it as a successful result.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.jigu.data.ProductModel;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 获取相似商品或话题详情页商品列表
 */
public class GetTopicSimilarProduct extends BaseJsonTask {

    public GetTopicSimilarProduct() {
    }

    public GetTopicSimilarProduct(RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {

        // The whole response object is passed on unchanged, so the parser must find the list's
        // location itself.
        List<ProductModel> products = JsonParserUtil.parseTopicProduct(data);
        return new BasicNetResult(true, products);
    }
}
