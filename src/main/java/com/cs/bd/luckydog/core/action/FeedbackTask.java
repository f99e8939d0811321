/*
 * Runs feedback submission as a Task. Each selected image is uploaded with ImgUploadAction and its
 * URL is collected in file order, then a FeedbackAction posts the text, the URLs and the email.
 * FeedbackParams carries the inputs and a path-to-URL cache that outlives a single run. Rerunning
 * after a failure therefore re-uploads only the files that still have no URL. Any file left
 * without a URL aborts the run before the feedback is posted.
 */
package com.cs.bd.luckydog.core.action;

import android.text.TextUtils;

import com.cs.bd.luckydog.core.model.TimedBean;
import com.cs.bd.luckydog.core.model.UploadInfo;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import flow.frame.task.Task;

public final class FeedbackTask extends Task {

    @Override
    public final Object call(Object feedback) throws Exception {
        return upload((FeedbackParams) feedback);
    }

    private static TimedBean upload(FeedbackParams feedback) throws Exception {
        try {
            // Cleared so a rerun rebuilds the ordered URL list instead of appending duplicates
            // after an earlier partial run.
            feedback.uploadedUrlList.clear();
            for (File file : feedback.files) {
                // The cache is keyed by absolute path; a hit skips the network upload.
                String uploadedUrl = feedback.uploadedUrls.get(file.getAbsolutePath());
                if (uploadedUrl == null) {
                    UploadInfo uploadInfo = new ImgUploadAction(file).execute();
                    uploadedUrl = uploadInfo != null ? uploadInfo.url : null;

                    if (!TextUtils.isEmpty(uploadedUrl)) {
                        // Only non-empty URLs are cached, so a failed upload is tried again on the
                        // next run.
                        feedback.uploadedUrls.put(file.getAbsolutePath(), uploadedUrl);
                        LuckyDogLogger.info("FeedbackTask", "exec: 上传文件成功：".concat(file.getAbsolutePath()));
                    }
                }

                if (TextUtils.isEmpty(uploadedUrl)) {
                    throw new Exception("Unable to upload file " + file); // make this task fail
                }

                // The URLs are added in the same order as feedback.files.
                feedback.uploadedUrlList.add(uploadedUrl);
            }
        } catch (Exception e) {
            throw e; // make this task fail
        }
        // The params' own list is passed, so the posted image order matches the selected file
        // order.
        return (TimedBean) new FeedbackAction(feedback.content, feedback.uploadedUrlList, feedback.email).execute();
    }

    public static final class FeedbackParams {

        final List<File> files;
        final String content, email;

        public final Map<String, String> uploadedUrls = new ConcurrentHashMap<>(); // local path -> uploaded URL
        final List<String> uploadedUrlList = new ArrayList<>(); // uploaded URLs

        public FeedbackParams(List<File> selectedImages, String content, String contact) {
            // Copying the caller's list means later changes to it do not alter which files a run
            // uploads.
            files = new ArrayList<>(selectedImages);
            this.content = content;
            this.email = contact;
        }

    }

}
