/*
 * Posts a user feedback message as a JSON body holding the text, the optional uploaded image URLs
 * and the contact email. The reply is parsed into a TimedBean after its response code is checked.
 * FeedbackTask builds this action once every image has a URL.
 */
package com.cs.bd.luckydog.core.action;

import java.util.List;

import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.model.TimedBean;
import flow.frame.util.JsonUtils;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedbackAction extends SyncGuardAction {

    private final String content, email;
    private final List<String> images;

    /**
     * @param images uploaded image URLs, or null to omit them
     */
    public FeedbackAction(String content, List<String> images, String email) {
        super("FeedbackAction", TimedBean.class, "/api/v1/feedback");
        this.content = content;
        this.images = images;
        this.email = email;
    }

    @Override
    public final void addCommonParams(Request.Builder requestBuilder) throws Exception {
        // The superclass adds its shared headers before the POST body is attached.
        super.addCommonParams(requestBuilder);
        JSONObject object = new JSONObject();
        object.put("feedback_content", content);

        JSONArray imgs = null;
        if (images != null) {
            // The URLs go into the JSON array in list order.
            imgs = new JSONArray(images);
        }
        object.put("feedback_image", imgs); // a null value leaves the key out

        // As with images, a null email removes the key instead of sending a null value.
        object.put("email", email);


        RequestBody body = RequestBody.create(MediaTypes.JSON, object.toString());
        requestBuilder.method("POST", body);
    }

    @Override
    public final Object parseBody(String str) throws Exception {
        // parseJson runs only for its checks: it throws on unparsable JSON or a failing code. The
        // string is then parsed again into TimedBean.
        parseJson(str);
        return JsonUtils.fromJson(str, TimedBean.class);
    }

}
