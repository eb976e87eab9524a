/*
 * Performs the profile screen's network calls and passes parsed results back through the
 * ProfileInteractor given at construction. Each method builds a URL from Utils' base URL and
 * organisation id, then fires an APICall or a WebServices request. The response callback parses
 * the JSON status field. Successful results either go to the interactor or are copied into
 * SharedPref with a toast. Results arrive in callbacks after the method has returned, and several
 * failure paths produce no callback at all, so callers must not wait for one. The two update
 * methods post a JSON string of properties for the stored job id, and the getMasters calls read
 * master lists.
 */
package com.galtelor.loaderdozer.profile;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.asynctasks.WebServices;
import com.galtelor.loaderdozer.login.LoginDataSource;
import com.galtelor.loaderdozer.product.sale.PostAddsDto;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GeneralDataSource {
    private static final String TAG = "GeneralDataSource";
    private Context mContext;
    /**
     * Receives the results of the PIN, master-type, category and user-detail calls; the two update
     * methods report only through toasts.
     */
    private ProfileInteractor profileInteractor;

    public interface ProfileInteractor {
        void onPinSetResponse(boolean isSetSuccessful, String message, String otp);

        void onTypeApicallResponse(String key, boolean isResultSuccess, List<String> objectList);

        void onUserTypesApiResponse(boolean status, ArrayList<PostAddsDto> postAddsDtos);

        void setProfileData();
    }

    GeneralDataSource(Context context, ProfileInteractor interactor) {
        this.mContext = context;
        this.profileInteractor = interactor;
    }

    /**
     * Sends the new PIN to the forgotpwd endpoint as the password for a login email formed by
     * appending the domain string resource to the mobile number. The same value goes into both
     * email and remail. Every value is URI-encoded because it travels in the query string.
     */
    void setPinApiCall(final String pin, final String mobile) {
        String url = Utils.getBaseUrl(mContext) + "/MobileAPIs/forgotpwd?orgId=" + Utils.getMallId(mContext) + "&email=" +
                Uri.encode(mobile + mContext.getString(R.string.domain)) + "&remail=" + Uri.encode(mobile + mContext.getString(R.string.domain)) + "&password=" + Uri.encode(pin);
        new APICall(null, url, mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // The response carries the OTP, so only its length is logged
                        Log.d("response is ", "length " + response.length());
                        JSONObject jsonObject = new JSONObject(response);
                        // Status "1" reports success with the server's result text and OTP, and
                        // "-1" reports failure with the result text. Any other status, and an
                        // empty response, produce no callback at all.
                        if ((jsonObject.getString("status")).equalsIgnoreCase("1")) {
                            // The cached PIN changes only for a logged-in user; the presenter's
                            // validateAndResetNewPin checks the next old PIN against this stored
                            // value.
                            if (SharedPref.read("LOGGED_IN", false)) {
                                SharedPref.write("PREF_LOGIN_PIN", pin);
                            }
                            profileInteractor.onPinSetResponse(true, Utils.getJsonString(jsonObject, "result"),
                                    Utils.getJsonString(jsonObject, "OTP"));
                        } else if ((jsonObject.getString("status")).equalsIgnoreCase("-1")) {
                            profileInteractor.onPinSetResponse(false, Utils.getJsonString(jsonObject, "result"), null);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error, including a missing status key that makes getString throw, is
                    // reported as a failure with the generic something_went_wrong message.
                    Log.e(TAG, "" + e.getLocalizedMessage());
                    profileInteractor.onPinSetResponse(false, mContext.getString(R.string.something_went_wrong), null);
                }
            }
        }).execute();
    }

    /**
     * Sends the profile fields under the server's property names, together with the stored job id
     * and the owner id. After a successful, non-empty reply it writes the same values into
     * SharedPref, so the locally cached profile matches what was sent. Field checks happen in the
     * presenter's updateMacIdInfo before this is called.
     */
    void updateMultiplePropsName(final ProfileDTO profileDTO, ArrayList<PostAddsDto> postAddsDtos) {
        String url = Utils.getBaseUrl(mContext) + "/MobileApis/updateMultipleProperties";
        // Offline, only a toast is shown and no request is made.
        if (Utils.isNetworkAvailable(mContext)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("firstName", profileDTO.getFirstName());
                jsonObject.put("lastName", profileDTO.getLastName());
                jsonObject.put("Email", profileDTO.getEmail());
                jsonObject.put("gender", profileDTO.getGender());
                jsonObject.put("mobileNo", profileDTO.getMobileNo());
                // Property names with spaces are sent exactly as written; they must match the
                // names the server expects.
                jsonObject.put("Type Of Equipment Handled", profileDTO.getOperatorTypeOfEquipmentHandled());
                jsonObject.put("Licence Number", profileDTO.getOperatorLicenceNumber());
                jsonObject.put("IDProof", profileDTO.getOperatorIDProof());
                jsonObject.put("Years Of Experience", profileDTO.getOperatorYearsOfExperienceOperator());
                jsonObject.put("Working Status", profileDTO.getOperatorWorkStatus());
                jsonObject.put("Preferred Locations", profileDTO.getOperatorPreferredLocations());
                jsonObject.put("Aadhar Number", profileDTO.getOperatorAadhaarNo());
                jsonObject.put("Phone Number", profileDTO.getOperatorMobileNo());
                // Role flags are sent as the strings true or false, not as JSON booleans.
                jsonObject.put("Operator", String.valueOf(profileDTO.isOperator()));
                jsonObject.put("Existing Location", String.valueOf(profileDTO.getOperatorExistingLocation()));
                jsonObject.put("States", String.valueOf(profileDTO.getOperatorState()));
                jsonObject.put("Districts", String.valueOf(profileDTO.getOperatorDistrict()));
                jsonObject.put("Spare Part", String.valueOf(profileDTO.isSparePart()));
                jsonObject.put("Spare Part Supplier", String.valueOf(profileDTO.isSupplier()));
                jsonObject.put("Mechanic Services", String.valueOf(profileDTO.isService()));
                jsonObject.put("ServicesCenterTypeOfEquipmentHandled", profileDTO.getServiceTypeOfEquipmentHandled());
                jsonObject.put("ServicesCenterPreferredLocations", profileDTO.getServicePreferredLocations());
                jsonObject.put("ServicesCenterYearsOfExperience", profileDTO.getServiceYearsOfExperience());
                jsonObject.put("Category", profileDTO.getSupplierCategory());
                jsonObject.put("Brand", profileDTO.getSupplierBrand());
                jsonObject.put("Type", profileDTO.getSupplierType());
                jsonObject.put("Model", profileDTO.getSupplierModel());
            } catch (JSONException e) {
                // A failed put is only printed; the request still goes out with the fields added
                // before the failure.
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            // The job id comes from SharedPref, with an empty string as the default when none is
            // stored.
            params.put("jobId", SharedPref.read("PREF_MACIDJOBID", ""));
            params.put("ownerId", Utils.getMallId(mContext));
            params.put("jsonString", jsonObject.toString());

            new WebServices(mContext).invokeWebService(params, url, true, new WebServices.WSResponse() {
                @Override
                public void onResponse(boolean success, String result) {
                    // The cache is written only when the call succeeds and the body is non-empty;
                    // this callback shows nothing on failure.
                    if (success) {
                        if (result != null && !result.isEmpty()) {
                            SharedPref.init(mContext);
                            SharedPref.write("LAST_NAME", profileDTO.getLastName());
                            SharedPref.write("FIRST_NAME", profileDTO.getFirstName());
                            SharedPref.write("EMAIL_ID", profileDTO.getEmail());
                            SharedPref.write("GENDER", profileDTO.getGender());
                            SharedPref.write("PREF_MOBILE_NUMBER", profileDTO.getMobileNo());
                            SharedPref.write("PREF_TypeOfEquipmentHandled", profileDTO.getOperatorTypeOfEquipmentHandled());
                            SharedPref.write("PREF_LicenceNumber", profileDTO.getOperatorLicenceNumber());
                            SharedPref.write("PREF_IDProof", profileDTO.getOperatorIDProof());
                            SharedPref.write("PREF_PreferredLocations", profileDTO.getOperatorPreferredLocations());
                            SharedPref.write("PREF_YearsOfExperience", profileDTO.getOperatorYearsOfExperienceOperator());
                            SharedPref.write("PREF_WorkStatus", profileDTO.getOperatorWorkStatus());
                            SharedPref.write("PREF_TypeOfEquipmentHandledService", profileDTO.getServiceTypeOfEquipmentHandled());
                            SharedPref.write("PREF_PreferredLocationsService", profileDTO.getServicePreferredLocations());
                            SharedPref.write("PREF_YearsOfExperienceService", profileDTO.getServiceYearsOfExperience());
                            SharedPref.write("PREF_Category", profileDTO.getSupplierCategory());
                            SharedPref.write("PREF_Type", profileDTO.getSupplierType());
                            SharedPref.write("PREF_Brand", profileDTO.getSupplierBrand());
                            SharedPref.write("PREF_Model", profileDTO.getSupplierModel());
                            SharedPref.write("PREF_operatorExistingLocation", profileDTO.getOperatorExistingLocation());
                            SharedPref.write("PREF_operatorState", profileDTO.getOperatorState());
                            SharedPref.write("PREF_operatorDistrict", profileDTO.getOperatorDistrict());
                            // The seller, buyer and renter flags are cached locally here; they are
                            // not among the properties in the JSON sent above.
                            SharedPref.write("PREF_IS_SELLER", profileDTO.isSell());
                            SharedPref.write("PREF_IS_BUYER", profileDTO.isBuyer());
                            SharedPref.write("PREF_IS_RENTER", profileDTO.isRenter());
                            SharedPref.write("PREF_IS_OPERATOR", profileDTO.isOperator());
                            SharedPref.write("PREF_IS_SERVICE_CENTER", profileDTO.isService());
                            SharedPref.write("PREF_IS_SUPPLIER", profileDTO.isSupplier());
                            SharedPref.write("PREF_IS_SPARE_PART", profileDTO.isSparePart());
                            Utils.toast("Updated Successfully", mContext);
                        }
                    }
                }
            });
        } else {
            Utils.toast("Please Connect to internet", mContext);
        }
    }

    /**
     * Posts only the Image property to the same updateMultipleProperties endpoint, with the same
     * job id and owner parameters. It caches the URL under PROFILE_IMAGE after a successful,
     * non-empty reply. The presenter's updateMultipleProps calls this method.
     */
    void updateImageInServer(final String imagUrl) {
        String url = Utils.getBaseUrl(mContext) + "/MobileApis/updateMultipleProperties";
        if (Utils.isNetworkAvailable(mContext)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Image", imagUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.put("jobId", SharedPref.read("PREF_MACIDJOBID", ""));
            params.put("ownerId", Utils.getMallId(mContext));
            params.put("jsonString", jsonObject.toString());

            new WebServices(mContext).invokeWebService(params, url, true, new WebServices.WSResponse() {
                @Override
                public void onResponse(boolean success, String result) {
                    if (success) {
                        if (result != null && !result.isEmpty()) {
                            SharedPref.init(mContext);
                            SharedPref.write("PROFILE_IMAGE", imagUrl);
                            Utils.toast("Updated Successfully", mContext);
                        }
                    }
                }
            });
        } else {
            Utils.toast("Please Connect to internet", mContext);
        }
    }

    /**
     * Fetches the master list of type key and reports each entry as its Name followed by its id in
     * parentheses; for example, Name Pune with id 12 becomes Pune(12). The key is placed in the
     * query string as is, so it must not need URL encoding.
     */
    void typeApiCall(final String key) {
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=" + key + "&mallId=" + Utils.getMallsId(mContext);
        new APICall(null, url, mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                // An empty response produces no callback, so the view is never told.
                if (!TextUtils.isEmpty(response)) {
                    // This is a raw List, but only strings are added, which matches the
                    // List<String> callback.
                    List objectList = new ArrayList();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any status other than "1" reports failure with an empty list. Status "1"
                        // with a missing or empty jobs array reports success with an empty list.
                        if (Utils.checkJsonObjStr(jsonObject, "status").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String id = Utils.checkJsonObjStr(object, "id");
                                    objectList.add(Utils.checkJsonObjStr(object, "Name") + "(" + id + ")");
                                }
                            }
                            profileInteractor.onTypeApicallResponse(key, true, objectList);
                        } else {
                            profileInteractor.onTypeApicallResponse(key, false, objectList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // One malformed entry fails the whole call: it reports failure with a new
                        // empty list, and entries already parsed are discarded.
                        profileInteractor.onTypeApicallResponse(key, false, new ArrayList<>());
                    }
                }
            }
        }).execute();
    }

    /**
     * Loads the product categories, filters them through getPostAddsListDTO and passes them on
     * with status true, the only status this method ever sends. A failed call, an empty body, a
     * status other than 1, an empty jobs array or a parse error all end without a callback. It
     * uses the Context argument for the URL and the request rather than the stored one.
     */
    public void getPostAddsList(Context context) {
        String url = Utils.getBaseUrl(context) + "/Services/getMasters?type=ProductCategories&mallId=" + Utils.getMallId(context);
        new WebServices(context).invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean success, String result) {
                if (success) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Here status is compared as an integer, unlike the string comparison
                            // in typeApiCall and setPinApiCall.
                            if (Utils.checkJsonObjInt(jsonObject, "status", 0) == 1) {
                                JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<PostAddsDto> postAddsDtos = getPostAddsListDTO(jsonArray);
                                    profileInteractor.onUserTypesApiResponse(true, postAddsDtos);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Turns each jobs entry into a PostAddsDto, copying id, item code, job type name, name,
     * display name, description and image URL. For example, Name Loaders with Description Menu is
     * dropped, while Name Operators with Description Menu is kept. The name and description are
     * compared ignoring case and surrounding spaces.
     */
    private ArrayList<PostAddsDto> getPostAddsListDTO(JSONArray jsonArray) {
        ArrayList<PostAddsDto> postAddsList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject subCatObject;
            PostAddsDto postAddsDto = new PostAddsDto();
            try {
                subCatObject = jsonArray.getJSONObject(i);
                postAddsDto.setId(Utils.checkJsonObjInt(subCatObject, "id", 0));
                postAddsDto.setItemCode(Utils.checkJsonObjStr(subCatObject, "ItemCode"));
                postAddsDto.setJobTypeName(Utils.checkJsonObjStr(subCatObject, "jobTypeName"));
                postAddsDto.setName(Utils.checkJsonObjStr(subCatObject, "Name"));
                postAddsDto.setDisplayName(Utils.checkJsonObjStr(subCatObject, "Display Name"));
                String description = Utils.checkJsonObjStr(subCatObject, "Description");
                postAddsDto.setDescription(description);
                postAddsDto.setImage_URL(Utils.checkJsonObjStr(subCatObject, "Image_URL"));
                // Operators are always kept; other entries only if not described as a menu
                if (Utils.checkJsonObjStr(subCatObject, "Name").trim().equalsIgnoreCase("Operators")) {
                    postAddsList.add(postAddsDto);
                } else if (!description.trim().equalsIgnoreCase("Menu")) {
                    postAddsList.add(postAddsDto);
                }
            } catch (JSONException e) {
                // A malformed entry is skipped and the loop goes on, so the returned list can be
                // shorter than the array.
                e.printStackTrace();
            }
        }
        return postAddsList;
    }

    /**
     * Fetches the MacIdInfo record for jobId and passes only the first object of jobs to
     * LoginDataSource.setUserDetails. The interactor's setProfileData is called only after that,
     * so the view refreshes after the record has been handed over. Any failure, empty body, wrong
     * status or empty array ends without a callback.
     */
    public void getUserDetails(Context context, String jobId) {
        String url = Utils.getBaseUrl(context) + "/Services/getMasters?type=MacIdInfo&mallId=" + Utils.getMallId(context)
                + "&jobId=" + jobId;
        new WebServices(context).invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean success, String result) {
                if (success) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (Utils.checkJsonObjInt(jsonObject, "status", 0) == 1) {
                                JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject obj = jsonArray.getJSONObject(0);
                                    LoginDataSource.setUserDetails(obj);
                                    profileInteractor.setProfileData();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
