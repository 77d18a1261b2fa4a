/*
 * Reads a page of comments from the response's "data" object and returns them as a list in a
 * successful result.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.Comment;

import java.util.List;

import org.json.JSONObject;

public class CommentListTask extends BaseJsonTask {
    public CommentListTask() {
    }

    public CommentListTask(RequestParams params) {
        super(params);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // refreshTime is inherited from BaseJsonTask and is set from the response's commentId
        // before the comment list is parsed.
        refreshTime = data.optString("commentId");
        List<Comment> comments = JsonParserUtil.parseCommentList(data,"comments");
        return new BasicNetResult(true, comments);
    }
}
