package com.galtelor.loaderdozer.asyncks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads the profile picture: a multipart POST to /Services/uploadProfileImage with the text
 * field fileName and the image as the one file part (sent through APICall). The listener gets the
 * "URL" of the answer on the UI thread, "" when the answer has none, or null when the upload
 * failed.
 */
public class UploadProfileFileAsync extends APICall {

    private static final String TAG = "UploadProfileFileAsync";

    public interface ProfileImageUploaded {
        void isProfileFileUploaded(String imageUrl);
    }

    public UploadProfileFileAsync(final ProfileImageUploaded listener, String filePath, String fileName, Context mContext) {
        super(Utils.getBaseUrl(mContext) + "/Services/uploadProfileImage", fileMap(filePath), fieldMap(fileName), mContext,
                new APIResponse() {
                    @Override
                    public void onResponse(String response) {
                        String imageUrl = null;
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                imageUrl = Utils.checkJsonObjStr(new JSONObject(response), "URL");
                            } catch (JSONException e) {
                                Log.e(TAG, "" + e.getLocalizedMessage());
                            }
                        }
                        if (listener != null) {
                            listener.isProfileFileUploaded(imageUrl);
                        }
                    }
                });
    }

    private static HashMap<String, File> fileMap(String filePath) {
        File file = new File(filePath);
        HashMap<String, File> files = new HashMap<>();
        files.put(file.getName(), file);
        return files;
    }

    private static HashMap<String, String> fieldMap(String fileName) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("fileName", fileName);
        return fields;
    }
}
