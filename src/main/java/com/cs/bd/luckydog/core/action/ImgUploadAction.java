/*
 * Uploads one image file as a multipart form. It adds fixed directory, storage and bucket query
 * parameters on top of FileUploadAction's api_key and signing, and parses the reply into
 * UploadInfo. FeedbackTask runs one of these per selected image.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.model.UploadInfo;
import com.cs.bd.luckydog.core.util.AsyncExecutor;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class ImgUploadAction extends FileUploadAction<UploadInfo> {

    private final File file;

    public ImgUploadAction(File imageFile) {
        super("ImgUploadAction", UploadInfo.class, "/api/v1/upload");
        this.file = imageFile;
    }

    @Override
    public final void addCommonParams(HttpUrl.Builder urlBuilder) {
        super.addCommonParams(urlBuilder);
        // addQueryParameter appends, so these three go out alongside api_key and are covered by
        // the signed query.
        urlBuilder.addQueryParameter("dir", "feedback");
        urlBuilder.addQueryParameter("sp", "s3");
        urlBuilder.addQueryParameter("bucket", "game-feedback");
    }

    @Override
    public final void addCommonParams(Request.Builder requestBuilder) throws Exception {
        super.addCommonParams(requestBuilder);
        // The MIME type looked up from the file path becomes the content type of the file part.
        String mimeTyp = AsyncExecutor.getMimeType(this.file.getAbsolutePath());
        LuckyDogLogger.info("ImgUploadAction", "prepareRequest: mimeTyp=".concat(String.valueOf(mimeTyp)));

        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse(mimeTyp), file))).build();
        requestBuilder.method("POST", body);
    }

}
