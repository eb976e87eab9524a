/*
 * Drives a sale or registration form: it asks SaleRegisterDataSource for the form's field
 * definitions and hands them to the host through SaleRegisterListener. It also gathers picked
 * files into hashMapFile, validates the filled values and submits them. The "Operators" service
 * type updates the profile and uploads files against a stored id. Every other type posts a job and
 * uploads files against the jobId the server returns. Picking runs getImagesList, then the
 * permission result, then onActivityResult. Submitting runs checkValidation, then postJob or the
 * profile update, then uploadMultipleImages, then deleteAttachments or uploadAttachments, and ends
 * in the listener's onResponse.
 */
package com.galtelor.loaderdozer.product.sale;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Spinner;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.syvevik.mulitpleimagepickerlibrary.MultiImageSelector;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.asyncks.CompressImagesAsync;
import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.asynctasks.WebServices;
import com.galtelor.loaderdozer.profile.UpdateProfile;
import com.galtelor.loaderdozer.serviceForm.DependentDTO;
import com.galtelor.loaderdozer.serviceForm.ServiceFieldsDto;
import com.galtelor.loaderdozer.serviceForm.UploadFilePath;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the data source listener so that field lists fetched by getServiceFields come back
 * through onResponse below.
 */
class SaleRegisterPresenter implements SaleRegisterDataSource.SaleRegisterDataSourceListener {
    /**
     * Request code for the multi-image selector; onActivityResult matches it to choose the
     * replace-all branch.
     */
    private final int REQUEST_IMAGE = 301;
    private Context mContext;
    private SaleRegisterListener saleRegisterListener;
    private SaleRegisterDataSource saleRegisterDataSource;
    /**
     * Request code for the combined camera and storage permission request;
     * onRequestPermissionsResult only acts on this code.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 401;
    /**
     * Progress dialog that postJob creates and shows; the API callbacks hide it.
     */
    ACProgressFlower acProgressFlower;
    /**
     * Files waiting for upload, keyed by bare file name, so two files with the same name keep only
     * the later one.
     */
    public HashMap<String, File> hashMapFile = new HashMap<>();
    /**
     * Null when built from a Context; when set, permission requests and the picker go through the
     * fragment instead of casting mContext to Activity.
     */
    private Fragment fragment;

    /**
     * getImagesList and checkAndRequestPermissions cast mContext to Activity when fragment is
     * null, so the Context given here must be an Activity for picking to work.
     */
    SaleRegisterPresenter(Context mContext, SaleRegisterListener saleRegisterListener) {
        this.mContext = mContext;
        this.saleRegisterListener = saleRegisterListener;
        saleRegisterDataSource = new SaleRegisterDataSource(mContext, this);
    }

    /**
     * mContext is read from getActivity once, here, so the fragment must already be attached to an
     * activity when the presenter is built.
     */
    SaleRegisterPresenter(Fragment fragment, SaleRegisterListener saleRegisterListener) {
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
        this.saleRegisterListener = saleRegisterListener;
        saleRegisterDataSource = new SaleRegisterDataSource(this.mContext, this);
    }

    /**
     * Entry point for picking images; the result arrives later in onActivityResult under
     * REQUEST_IMAGE.
     */
    void getImagesList() {
        MultiImageSelector selector = MultiImageSelector.create();
        // The picker opens only when permission is already held. Otherwise the request goes out
        // and onRequestPermissionsResult calls back into getImagesList once storage is granted.
        // The picker offers its camera only while the camera permission is held.
        if (checkAndRequestPermissions()) {
            selector.showCamera(ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            selector.multi();
            if (fragment != null)
                selector.start(fragment, REQUEST_IMAGE);
            else
                selector.start((Activity) mContext, REQUEST_IMAGE);
        }

    }

    /**
     * Returns true only when write-storage permission is already held. Otherwise it requests
     * camera and storage together and returns false. Camera is requested only alongside storage,
     * so with storage granted and camera refused this returns true and the picker opens without a
     * camera.
     */
    private boolean checkAndRequestPermissions() {
        int writeStoragePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // A hosting fragment asks itself, so that the answer comes back to its
            // onRequestPermissionsResult and on to this presenter.
            if (fragment != null)
                fragment.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            else
                ActivityCompat.requestPermissions((Activity) mContext, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The host must forward its permission result here. grantResults is not read; the storage
     * permission is checked again instead.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Only a granted storage permission goes back to getImagesList, so a refusal
                // ends the pick instead of asking again and again.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    getImagesList();
            }
        }
    }

    /**
     * REQUEST_IMAGE replaces hashMapFile with compressed picks, while REQUEST_FILE_SELECT and
     * IMAGE_PICKER_REQUEST_CODE add to it. Only the IMAGE_PICKER_REQUEST_CODE branch looks at
     * resultCode.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, SaleRegisterActivity.ListenerInterface listenerInterface) {
        // The selected paths are compressed on an async task, so hashMapFile changes only later,
        // inside onCompressedImages, and not by the time this method returns.
        if (requestCode == REQUEST_IMAGE) {
            if (data != null) {
                ArrayList<String> imagesSelected = data.getStringArrayListExtra("select_result");
                if (imagesSelected != null) {
                    if (imagesSelected.size() > 0) {
                        new CompressImagesAsync(mContext, imagesSelected, new CompressImagesAsync.OnImagesCompressedListener() {
                            @Override
                            public void onCompressedImages(ArrayList<String> images) {
                                try {
                                    if (images != null) {
                                        if (images.size() > 0) {
                                            // The listener receives the compressed paths before
                                            // hashMapFile is rebuilt from them.
                                            saleRegisterListener.onImageSelected(images);
                                            try {
                                                // A new multi-pick replaces every file already held,
                                                // including files added through REQUEST_FILE_SELECT and
                                                // IMAGE_PICKER_REQUEST_CODE or through getHashMapFile.
                                                if (hashMapFile != null)
                                                    hashMapFile.clear();
                                                for (int i = 0; i < images.size(); i++) {
                                                    String filePath = (images.get(i));
                                                    File file = new File(filePath);
                                                    // Keeps the text after the last slash, e.g.
                                                    // "/sdcard/pics/a.jpg" gives "a.jpg"; a path without
                                                    // a slash gives lastIndexOf -1, so the whole path is
                                                    // used.
                                                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                                                    hashMapFile.put(fileName, file);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).execute();

                    }
                }
            }
        } else if (requestCode == 1111) {
            // This request code only logs when data is present; nothing is added to hashMapFile.
            if (data != null) {
                try {
                    Log.e("no images", ">>>>>>>>>>");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SaleRegisterActivity.REQUEST_FILE_SELECT) {
            // A single file chosen by URI is resolved to a path by UploadFilePath and added
            // without clearing earlier files; a same-named file is overwritten.
            if (data != null) {
                Uri selectedImageUri = data.getData();
                String filePath = new UploadFilePath(mContext).getFilePath(selectedImageUri);
                File file = new File(filePath);
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                hashMapFile.put(fileName, file);
                if (listenerInterface != null)
                    listenerInterface.onImageSelected(requestCode, fileName);
            }
        } else if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Only this branch checks RESULT_OK. An empty path list shows a toast and stops, and
            // each path is turned into a File through its URI path, with File.getName as the key.
            List<String> imagePaths = (List<String>) data.getSerializableExtra("EXTRA_IMAGE_PATH");
            if (imagePaths.size() == 0) {
                Utils.toast("Please Try Again.", mContext);
                return;
            }
            for (int i = 0; i < imagePaths.size(); i++) {
                Uri selectedImageUri = Uri.parse(imagePaths.get(i));
                File file = new File(selectedImageUri.getPath());
                String fileName = file.getName();
                hashMapFile.put(fileName, file);
                if (listenerInterface != null)
                    listenerInterface.onImageSelected(requestCode, fileName);
            }
            Log.e("this is images selected", ">>>>>>>>" + imagePaths);
        }


    }


    /**
     * The fields arrive asynchronously through onResponse, which forwards them to setLayout.
     */
    void getServiceFields(String tag) {
        saleRegisterDataSource.getServiceFields(tag);
    }

    @Override
    public void onResponse(ArrayList<ServiceFieldsDto> serviceFieldsDtos) {
        // An empty list leaves the current layout as it is; setLayout is called only when at least
        // one field came back.
        if (serviceFieldsDtos.size() > 0) {
            saleRegisterListener.setLayout(serviceFieldsDtos);
        }
    }

    /**
     * Returns the dependent-fields value of the first field whose name matches tagName, ignoring
     * case, or "" when no field matches.
     */
    String getDependencyNameList(ArrayList<ServiceFieldsDto> serviceFieldsDtos, String tagName) {
        for (int i = 0; i < serviceFieldsDtos.size(); i++) {
            ServiceFieldsDto serviceFieldsDto = serviceFieldsDtos.get(i);
            if (serviceFieldsDto.getName().equalsIgnoreCase(tagName)) {
                return serviceFieldsDto.getDependentFields();
            }
        }
        return "";
    }

    /**
     * Returns the first DTO whose dependent name matches, ignoring case, or null when none does,
     * so callers must check for null.
     */
    DependentDTO checkDependency(ArrayList<DependentDTO> dependentDTOS, String dependentName) {

        for (int i = 0; i < dependentDTOS.size(); i++) {
            DependentDTO dependentDTO = dependentDTOS.get(i);
            if (dependentDTO.getDependentName().equalsIgnoreCase(dependentName)) {
                return dependentDTO;
            }
        }
        return null;
    }

    /**
     * Does nothing when stringHashMap is empty. Each upload-like field gets a file name filled in,
     * then required fields are checked. The first failure shows a message and stops the whole
     * check. A form that passes goes either to the Operators profile update or to postJob.
     */
    void checkValidation(String serviceType, HashMap<String, String> stringHashMap, HashMap<String, String> requiredDataMap) {
        if (stringHashMap.size() > 0) {
            // set once a required field fails validation
            boolean invalid = false;
            for (String name : stringHashMap.keySet()) {
                // The contains tests are case-sensitive: "Profile Photo" matches but "profile
                // photo" does not. Only one name from hashMapFile is written, namely whichever the
                // HashMap iterates first, even when several files are held.
                if (name.contains("Image") || name.contains("Photo") || name.contains("Upload")) {
                    if (hashMapFile.size() > 0) {
                        for (String fileName : hashMapFile.keySet()) {
                            stringHashMap.put(name, fileName);
                            break;
                        }
                    }

                }
                for (String requiredData : requiredDataMap.keySet()) {
                    // A field counts as required when its name matches a requiredDataMap key,
                    // ignoring case, and that key's value is "true" in any case.
                    if (name.equalsIgnoreCase(requiredData) && requiredDataMap.get(requiredData).equalsIgnoreCase("true")) {
                        if (stringHashMap.get(name).isEmpty()) {
                            // An empty required "Image" field is let through when the form has an
                            // "ItemCode" key and files are held, since those files are uploaded
                            // after the post.
                            if (requiredData.equalsIgnoreCase("Image") && stringHashMap.containsKey("ItemCode") && !hashMapFile.isEmpty()) {
                            } else {
                                saleRegisterListener.showMessage("Please select " + name);
                                invalid = true;
                            }

                            // This break leaves only the inner loop; the outer loop stops through
                            // the invalid check further down.
                            break;
                        } else {
                            if (name.equalsIgnoreCase("Mobile Number")) {
                                // Counts characters, not digits: "987654321" (9 characters) fails,
                                // and so does any 10-digit number typed with a leading "+91".
                                if (Objects.requireNonNull(stringHashMap.get(requiredData)).length() != 10) {
                                    saleRegisterListener.showMessage("Please Enter Valid " + name);
                                    invalid = true;
                                    break;
                                }
                            }
                        }

                    }
                }
                if (invalid)
                    break;

            }
            if (!invalid) {
                // Operators get extra format checks on licence, Aadhar and mobile number, and the
                // first bad value returns before any request is sent.
                if (serviceType.equalsIgnoreCase("Operators")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        for (String key : stringHashMap.keySet()) {
                            String value = stringHashMap.get(key);
                            if (key.equalsIgnoreCase("Licence Number")) {
                                if (!Utils.isLicenceFormatValid(value)) {
                                    saleRegisterListener.showMessage("Please Enter Valid " + key);
                                    return;
                                }
                            } else if (key.equalsIgnoreCase("Aadhar Number")) {
                                if (!Utils.isAadharFormatValid(value)) {
                                    saleRegisterListener.showMessage("Please Enter Valid " + key);
                                    return;
                                }
                            } else if (key.equalsIgnoreCase("Mobile Number")) {
                                if (value.length() != 10) {
                                    saleRegisterListener.showMessage("Please Enter Valid " + key);
                                    return;
                                }
                            }
                            // "Reg Mobile Number" is left out of the JSON. Location, state,
                            // district and equipment fields send the selected id from the
                            // activity's dependent DTOs instead of the shown text, and first and
                            // last name are renamed to camelCase keys.
                            if (key.equalsIgnoreCase("Reg Mobile Number")) {
                            } else if (key.equalsIgnoreCase("Existing Location") || key.equalsIgnoreCase("States") || key.equalsIgnoreCase("Districts")) {

                                jsonObject.put(key, getSelectedId(key));

                            } else if (key.equalsIgnoreCase("Type Of Equipment Handled")) {
                                jsonObject.put(key, getSelectedId(key));
                            } else if (key.equalsIgnoreCase("First Name")) {
                                jsonObject.put("firstName", value);
                            } else if (key.equalsIgnoreCase("Last Name")) {
                                jsonObject.put("lastName", value);
                            } else {
                                jsonObject.put(key, stringHashMap.get(key));
                            }
                        }
                        // Marks the profile update as an operator registration; it is added after
                        // the loop, so it replaces any form field with the same key.
                        jsonObject.put("Operator", "true");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success, held files are uploaded against the id saved under
                    // PREF_MACIDJOBID with uploadFile true, so existing attachments are deleted
                    // first. With no files, "1" is reported straight away.
                    UpdateProfile updateProfile = new UpdateProfile();
                    updateProfile.updateProfileFields(mContext, jsonObject, new WebServices.WSResponse() {
                        @Override
                        public void onResponse(boolean isSuccess, String response) {
                            if (isSuccess) {
                                try {
                                    if (hashMapFile.size() > 0)
                                        uploadMultipleImages(hashMapFile, SharedPref.read("PREF_MACIDJOBID", ""), true);
                                    else {
                                        saleRegisterListener.onResponse("1");
                                        Utils.hideFlowerProgressBar(acProgressFlower);
                                    }
                                } catch (Exception e) {
                                    Log.e("exp e is", ">>>>>>>>>.." + e.getLocalizedMessage());
                                }
                            } else {
                                try {
                                    // On failure the reply is parsed for its "message"; a reply
                                    // that is not JSON is only logged, and the user sees nothing.
                                    JSONObject reply = new JSONObject(response);
                                    saleRegisterListener.showMessage(Utils.checkJsonObjStr(reply, "message"));

                                } catch (Exception e) {
                                    Log.e("exp e is", ">>>>>>>>>.." + e.getLocalizedMessage());
                                }


                            }
                        }
                    });
                } else {
                    // Every service type other than "Operators", in any case, is posted as a job.
                    postJob(serviceType, stringHashMap);
                }
            }

        }

    }

    /**
     * Casts the listener to SaleRegisterActivity, so this works only when that activity is the
     * listener; any other listener type throws ClassCastException. Returns "" when no DTO tag
     * matches.
     */
    private String getSelectedId(String name) {

        for (DependentDTO dependentDTO : ((SaleRegisterActivity) saleRegisterListener).dependentDTOS) {
            if (name.equalsIgnoreCase(dependentDTO.getTagName())) {
                return dependentDTO.getSelectedId();
            }
        }
        return "";
    }

    /**
     * Shows a dialog that cannot be cancelled. It sends the form as one JSON object, and once the
     * jobId comes back the held files are uploaded. The same file map is also passed to the post
     * call itself.
     */
    private void postJob(String serviceType, final HashMap<String, String> hashMap) {
        acProgressFlower = Utils.showFlowerProgressBar(mContext);
        acProgressFlower.setCancelable(false);
        acProgressFlower.show();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            JSONObject json_final = new JSONObject();
            for (String key : hashMap.keySet()) {
                json.put(key, hashMap.get(key));

            }
            // Added after the form values, so these two keys override any same-named form fields.
            json.put("UserType", "Customer");
            json.put("RoleName", "Customer");
            // The JSON is read back into a map, and an empty result stops the post with "Please
            // fill form".
            HashMap<String, String> jsonMap = Utils.getHashMap(json.toString());
            if (jsonMap.size() != 0) {
                // The single form object is wrapped as a one-element array under "list", e.g.
                // {"list":[{...}]}.
                jsonArray.put(json);
                json_final.put("list", jsonArray);
                HashMap<String, String> apiCallData = new HashMap<>();
                apiCallData.put("type", serviceType);
                apiCallData.put("json", json_final.toString());
                apiCallData.put("dt", "CAMPAIGNS");
                apiCallData.put("category", "Products");
                apiCallData.put("status", "Inactive");
                apiCallData.put("userId", Utils.getMallId(mContext));
                apiCallData.put("consumerEmail", SharedPref.read("PREF_MOBILE_NUMBER", "") + "@users.example");
                APICall apiCall = new APICall(OnGoConstants.postServices(mContext), hashMapFile, apiCallData, mContext, 60 * 1000L, new APICall.APIResponse() {
                    @Override
                    public void onResponse(String response) {
                        Utils.hideFlowerProgressBar(acProgressFlower);
                        // A null response only hides the dialog; the listener is not called.
                        if (response != null) {
                            try {
                                String jobId;
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing myHashMap or jobId throws, is logged and shown as a
                                // failure, and nothing is uploaded. The dialog is already hidden
                                // by then.
                                JSONObject myHashMap = jsonObject.getJSONObject("myHashMap");
                                jobId = myHashMap.getString("jobId");
                                // uploadFile is true only when the form has an "ItemCode" key, so
                                // those jobs delete earlier attachments before uploading, while
                                // other jobs upload directly.
                                if (hashMapFile.size() > 0)
                                    uploadMultipleImages(hashMapFile, jobId, hashMap.containsKey("ItemCode"));
                                else {
                                    saleRegisterListener.onResponse("1");
                                }
                            } catch (Exception e) {
                                Log.e("exp e is", ">>>>>>>>>.." + e.getLocalizedMessage());
                                saleRegisterListener.showMessage(mContext.getString(R.string.something_went_wrong));
                            }

                        }
                    }
                });
                apiCall.execute();
            } else {
                Utils.hideFlowerProgressBar(acProgressFlower);
                saleRegisterListener.showMessage("Please fill form");
            }
        } catch (Exception e) {
            Utils.hideFlowerProgressBar(acProgressFlower);
            Log.e("exception here", ">>>>>>>>>>>>" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds the form fields for the upload calls from jobId and the mall id used as orgId.
     * uploadFile chooses between delete-then-upload and a direct upload.
     */
    private void uploadMultipleImages(final HashMap<String, File> fileHashMap, String jobId, boolean uploadFile) {
        HashMap<String, String> jobIdMap = new HashMap<>();
        jobIdMap.put("jobId", jobId);
        jobIdMap.put("orgId", Utils.getMallId(mContext));
        Log.e("fileHashMapFiles", ">>>>>>>>.." + fileHashMap);
        if (uploadFile) {
            deleteAttachments(jobId, fileHashMap, jobIdMap);
        } else
            uploadAttachments(fileHashMap, jobIdMap);
    }

    /**
     * Hides the dialog and then reports the server's "status" to the listener. An empty or null
     * reply only shows a toast, and a reply without "status" is only logged.
     */
    private void uploadAttachments(final HashMap<String, File> fileHashMap, HashMap<String, String> jobIdMap) {
        APICall apiCall = new APICall(OnGoConstants.uploadAttachments(mContext), fileHashMap, jobIdMap, mContext, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                Utils.hideFlowerProgressBar(acProgressFlower);
                if (response == null || response.equalsIgnoreCase("")) {
                    Utils.toast("Could not upload your images", mContext);
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        saleRegisterListener.onResponse(status);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        apiCall.execute();
    }

    /**
     * The jobId is appended to the delete URL. Status "1" goes on to uploadAttachments; any other
     * status is reported to the listener and nothing is uploaded. The dialog is hidden only after
     * the status has been read.
     */
    private void deleteAttachments(String jobId, final HashMap<String, File> fileHashMap, final HashMap<String, String> jobIdMap) {
        String url = OnGoConstants.deleteAllAttachments(mContext) + "jobId=" + jobId;
        APICall apiCall = new APICall(url, fileHashMap, jobIdMap, mContext, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                if (response == null || response.equalsIgnoreCase("")) {
                    Utils.toast("Could not upload your images", mContext);
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        if (status.equalsIgnoreCase("1"))
                            uploadAttachments(fileHashMap, jobIdMap);
                        else
                            saleRegisterListener.onResponse(status);
                        Utils.hideFlowerProgressBar(acProgressFlower);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        apiCall.execute();
    }

    /**
     * Host-side callbacks; onResponse receives the server status string, and the paths here that
     * have nothing to upload pass "1".
     */
    interface SaleRegisterListener {
        void setLayout(ArrayList<ServiceFieldsDto> serviceFieldsDtos);

        void showMessage(String message);

        void onImageSelected(ArrayList<String> images);

        void onResponse(String status);
    }

    /**
     * Keeps only keys accepted by Utils.checkType, with each value turned into a string and passed
     * through Utils.removeBracket. Returns null on invalid JSON, so callers can tell a parse
     * failure from an empty map.
     */
    HashMap<String, String> getHashMap(String resp) {
        HashMap<String, String> data = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(resp);
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObject.get(key);
                if (Utils.checkType(key)) {
                    data.put(key, Utils.removeBracket(String.valueOf(value)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

    /**
     * Maps each attachment's Image_Name to its URL; a duplicate name keeps the last URL. A missing
     * "Attachments" array throws JSONException, so the method returns null.
     */
    HashMap<String, String> getImagesHashMap(String resp) {
        HashMap<String, String> data = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.getJSONArray("Attachments");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject attachment = jsonArray.getJSONObject(i);
                data.put(Utils.checkJsonObjStr(attachment, "Image_Name"), Utils.checkJsonObjStr(attachment, "URL"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

    /**
     * Returns the index of the first adapter item equal to selected. It returns 0 when nothing
     * matches, which cannot be told apart from a match at position 0. equals matches only items
     * that are equal Strings.
     */
    int getSelectedItem(Spinner spinner, String selected) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object spinnerText = spinner.getAdapter().getItem(i);
            if (spinnerText.equals(selected)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Adds the given files to the held map rather than replacing it, and same-named entries are
     * overwritten. A later REQUEST_IMAGE pick clears them all.
     */
    void getHashMapFile(HashMap<String, File> hashMapFile) {
        this.hashMapFile.putAll(hashMapFile);
    }
}
