/*
 * Talks to the backend for login, PIN reset and OTP generation, and stores the logged-in user's
 * profile in SharedPref. Each call builds a URL from the base URL and org id with Uri-encoded
 * query values and runs it through APICall. The JSON reply is parsed in the callback, and the
 * outcome goes to a LoginInteractor or a ForgotPassword callback. A successful login saves the
 * whole reply through setUserDetails before LOGGED_IN is set and the interactor is told.
 * setPinApiCall reads LOGGED_IN to decide whether to update the stored PIN.
 */
package com.galtelor.loaderdozer.login;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataSource {

    private static final String TAG = "LoginDataSource";
    /**
     * Receives login and PIN results; set once in the constructor and used by the login and PIN
     * response callbacks.
     */
    private LoginInteractor loginInteractor;
    private Context mContext;

    /**
     * Package-private, so only classes in the login package can create it.
     */
    LoginDataSource(Context mContext, LoginInteractor loginInteractor) {
        this.mContext = mContext;
        this.loginInteractor = loginInteractor;
    }

    /* Saves the user information from the login response */
    public static void setUserDetails(JSONObject jsonObject) {

        // The full reply is stored as JSON text first, whatever keys it holds.
        SharedPref.write("PREF_LoginJsonObj", jsonObject.toString());

        // Profile keys are written only when present, so a reply without one leaves the earlier
        // stored value in place.
        if (jsonObject.has("firstName"))
            SharedPref.write("FIRST_NAME", Utils.getJsonString(jsonObject, "firstName"));

        if (jsonObject.has("lastName"))
            SharedPref.write("LAST_NAME", Utils.getJsonString(jsonObject, "lastName"));

        if (jsonObject.has("fullName"))
            SharedPref.write("USER_NAME", Utils.getJsonString(jsonObject, "fullName"));

        if (jsonObject.has("organization"))
            SharedPref.write("ORG", Utils.getJsonString(jsonObject, "organization"));

        if (jsonObject.has("emailId")) {
            String emailId = Utils.getJsonString(jsonObject, "emailId");
            // If the email contains that domain suffix, the Email field is stored instead, and
            // only when it is non-empty; otherwise EMAIL_ID keeps its earlier value.
            if (!emailId.contains("@company.example")) {
                SharedPref.write("EMAIL_ID", Utils.getJsonString(jsonObject, "emailId"));
            } else {
                if (!TextUtils.isEmpty(Utils.getJsonString(jsonObject, "Email")))
                    SharedPref.write("EMAIL_ID", Utils.getJsonString(jsonObject, "Email"));
            }
        }

        if (jsonObject.has("address"))
            SharedPref.write("ADDRESS", Utils.getJsonString(jsonObject, "address"));

        if (jsonObject.has("state"))
            SharedPref.write("STATE", Utils.getJsonString(jsonObject, "state"));

        if (jsonObject.has("country"))
            SharedPref.write("COUNTRY", Utils.getJsonString(jsonObject, "country"));
        if (jsonObject.has("city"))
            SharedPref.write("CITY", Utils.getJsonString(jsonObject, "city"));

        if (jsonObject.has("macId"))
            SharedPref.write("MAC ID", Utils.getJsonString(jsonObject, "macId"));

        if (jsonObject.has("gender"))
            SharedPref.write("GENDER", Utils.getJsonString(jsonObject, "gender"));

        // The user id is also used as a Firebase Cloud Messaging topic, so this device receives
        // messages sent to that topic.
        if (jsonObject.has("UserId")) {
            SharedPref.write("USER_ID", Utils.getJsonString(jsonObject, "UserId"));
            FirebaseMessaging.getInstance().subscribeToTopic(Utils.getJsonString(jsonObject, "UserId"));
        }

        // mobile takes precedence; mobileNo is used only when mobile is absent.
        if (jsonObject.has("mobile"))
            SharedPref.write("PREF_MOBILE_NUMBER", Utils.getJsonString(jsonObject, "mobile"));
        else if (jsonObject.has("mobileNo"))
            SharedPref.write("PREF_MOBILE_NUMBER", Utils.getJsonString(jsonObject, "mobileNo"));

        if (jsonObject.has("password"))
            SharedPref.write("PREF_LOGIN_PIN", Utils.getJsonString(jsonObject, "password"));

        // Unlike the keys above, PROFILE_IMAGE is always written: from userImagePath if present,
        // otherwise from whatever getJsonString returns for Image.
        if (jsonObject.has("userImagePath"))
            SharedPref.write("PROFILE_IMAGE", Utils.getJsonString(jsonObject, "userImagePath"));
        else
            SharedPref.write("PROFILE_IMAGE", Utils.getJsonString(jsonObject, "Image"));

        if (jsonObject.has("macIdJobId"))
            SharedPref.write("PREF_MACIDJOBID", Utils.getJsonString(jsonObject, "macIdJobId"));

        if (jsonObject.has("userBannerPath"))
            SharedPref.write("COVER_IMAGE", Utils.getJsonString(jsonObject, "userBannerPath"));


        //Operator Module
        SharedPref.write("PREF_TypeOfEquipmentHandled", Utils.getJsonString(jsonObject, "Type Of Equipment Handled"));
        // Like the line above, the operator, service-center and supplier fields are written
        // without a has() check, so a missing key still overwrites the stored value with whatever
        // getJsonString returns for it.
        SharedPref.write("PREF_LicenceNumber", Utils.getJsonString(jsonObject, "Licence Number"));
        SharedPref.write("PREF_YearsOfExperience", Utils.getJsonString(jsonObject, "Years Of Experience"));
        SharedPref.write("PREF_PreferredLocations", Utils.getJsonString(jsonObject, "Preferred Locations"));

        SharedPref.write("PREF_AadhaarNo", Utils.getJsonString(jsonObject, "Aadhar Number"));
        SharedPref.write("PREF_AadhaarPhoto", Utils.getJsonString(jsonObject, "Aadhar Upload"));
        SharedPref.write("PREF_LisencePhoto", Utils.getJsonString(jsonObject, "Licence Upload"));
        SharedPref.write("PREF_IDProof", Utils.getJsonString(jsonObject, "IDProof"));
        SharedPref.write("PREF_WorkStatus", Utils.getJsonString(jsonObject, "Working Status"));

        SharedPref.write("PREF_OperatorMobileNo", Utils.getJsonString(jsonObject, "Phone Number"));

        SharedPref.write("PREF_operatorExistingLocation", Utils.getJsonString(jsonObject, "Existing Location"));
        SharedPref.write("PREF_operatorState", Utils.getJsonString(jsonObject, "States"));
        SharedPref.write("PREF_operatorDistrict", Utils.getJsonString(jsonObject, "Districts"));

        SharedPref.write("PREF_AddressProof", Utils.getJsonString(jsonObject, "AddressProof"));
        // address is stored again under PREF_address, this time even when it is absent.
        SharedPref.write("PREF_address", Utils.getJsonString(jsonObject, "address"));


        //Service Center Module
        SharedPref.write("PREF_TypeOfEquipmentHandledService", Utils.getJsonString(jsonObject, "ServicesCenterTypeOfEquipmentHandled"));
        SharedPref.write("PREF_PreferredLocationsService", Utils.getJsonString(jsonObject, "ServicesCenterPreferredLocations"));
        SharedPref.write("PREF_YearsOfExperienceService", Utils.getJsonString(jsonObject, "ServicesCenterYearsOfExperience"));

        //Supplier Center
        SharedPref.write("PREF_Category", Utils.getJsonString(jsonObject, "Category"));
        SharedPref.write("PREF_Type", Utils.getJsonString(jsonObject, "Type"));
        SharedPref.write("PREF_Brand", Utils.getJsonString(jsonObject, "Brand"));
        SharedPref.write("PREF_Model", Utils.getJsonString(jsonObject, "Model"));

        // Role flags are written only for non-empty fields; Boolean.parseBoolean gives true only
        // for true in any letter case, so values such as 1 or yes store false.
        String isSeller = Utils.getJsonString(jsonObject, "Seller");
        if (!TextUtils.isEmpty(isSeller)) {
            SharedPref.write("PREF_IS_SELLER", Boolean.parseBoolean(isSeller));
        }
        String isBuyer = Utils.getJsonString(jsonObject, "Buyer");
        if (!TextUtils.isEmpty(isBuyer)) {
            SharedPref.write("PREF_IS_BUYER", Boolean.parseBoolean(isBuyer));
        }
        String isRenter = Utils.getJsonString(jsonObject, "Renter");
        if (!TextUtils.isEmpty(isRenter)) {
            SharedPref.write("PREF_IS_RENTER", Boolean.parseBoolean(isRenter));
        }
        String isOperator = Utils.getJsonString(jsonObject, "Operator");
        if (!TextUtils.isEmpty(isOperator)) {
            SharedPref.write("PREF_IS_OPERATOR", Boolean.parseBoolean(isOperator));
        }
        String isServiceCenter = Utils.getJsonString(jsonObject, "Mechanic Services");
        if (!TextUtils.isEmpty(isServiceCenter)) {
            SharedPref.write("PREF_IS_SERVICE_CENTER", Boolean.parseBoolean(isServiceCenter));
        }
        String isSupplier = Utils.getJsonString(jsonObject, "Spare Part Supplier");
        if (!TextUtils.isEmpty(isSupplier)) {
            SharedPref.write("PREF_IS_SUPPLIER", Boolean.parseBoolean(isSupplier));
        }
        String isSparePart = Utils.getJsonString(jsonObject, "Spare Part");
        if (!TextUtils.isEmpty(isSparePart)) {
            SharedPref.write("PREF_IS_SPARE_PART", Boolean.parseBoolean(isSparePart));
        }
    }

    /**
     * Sends the mobile number and password as encoded query parameters, and reports success only
     * when the reply's status is exactly the string 1.
     */
    void loginUserApiCall(String mobileNumber, String password) {

        final String url = Utils.getBaseUrl(mContext) + "/MobileAPIs/loginConsumerForOrg?orgId="
                + Utils.getMallId(mContext) + "&mobileNo=" + Uri.encode(mobileNumber) + "&dt=DEVICES&password=" + Uri.encode(password);
        // Initialize a new APICall Class instance
        APICall call = new APICall(null, url, mContext, true, new APICall.APIResponse() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {

                // A null or empty reply is reported as a generic failure without touching
                // preferences.
                if (response == null || response.isEmpty()) {
                    loginInteractor.onLoginApiResponse(false, "Something went wrong, please try again after sometime");
                    return;
                } else {

                    String status = "";
                    String message = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        // The message comes from the first of msg, error and message that exists;
                        // if none does, it stays empty.
                        if (jsonObject.has("msg"))
                            message = Utils.getJsonString(jsonObject, "msg");
                        else if (jsonObject.has("error"))
                            message = Utils.getJsonString(jsonObject, "error");
                        else if (jsonObject.has("message"))
                            message = Utils.getJsonString(jsonObject, "message");

                        // For example, a reply with status -1 and msg Invalid PIN stores LOGGED_IN
                        // false and passes Invalid PIN to the interactor.
                        if (status.equals("1")) {

                            // The profile is saved before LOGGED_IN and the callback, so the
                            // interactor already finds complete preferences.
                            setUserDetails(jsonObject);
                            SharedPref.write("LOGGED_IN", true);
                            loginInteractor.onLoginApiResponse(true, "Login successful");
                        } else {
                            SharedPref.write("LOGGED_IN", false);
                            loginInteractor.onLoginApiResponse(false, message);
                        }
                    } catch (JSONException | NullPointerException e) {
                        // A malformed reply, or a null met while parsing, still ends in a failure
                        // callback with the generic message.
                        e.printStackTrace();
                        loginInteractor.onLoginApiResponse(false, "Something went wrong, please try again after sometime");
                    }
                }
            }
        });
        call.execute();
    }

    /**
     * Sets a new PIN through the forgot-password endpoint, sending the mobile number joined to the
     * app's domain string as both email fields.
     */
    void setPinApiCall(String newPin, String mobile) {
        final String setPinUrl = Utils.getBaseUrl(mContext) + "/MobileAPIs/forgotpwd?orgId=" + Utils.getMallId(mContext) +
                "&email=" + Uri.encode(mobile + mContext.getString(R.string.domain)) + "&remail=" + Uri.encode(mobile + mContext.getString(R.string.domain)) + "&password=" +
                Uri.encode(newPin);

        APICall call = new APICall(null, setPinUrl, mContext, true, new APICall.APIResponse() {

            @Override
            public void onResponse(String response) {

                try {

                    // Only status 1 or -1 produce a callback; an empty reply or any other status
                    // returns without notifying the interactor.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            // The stored PIN is replaced only while LOGGED_IN is true.
                            if (SharedPref.read("LOGGED_IN", false))
                                SharedPref.write("PREF_LOGIN_PIN", newPin);

                            // The reply's result text and OTP are passed on to the interactor.
                            loginInteractor.onPinSetResponse(true, Utils.getJsonString(jsonObject, "result"), Utils.getJsonString(jsonObject, "OTP"));

                        } else if (jsonObject.getString("status").equalsIgnoreCase("-1")) {

                            loginInteractor.onPinSetResponse(false, Utils.getJsonString(jsonObject, "result"), null);
                        }
                    }


                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getLocalizedMessage());
                    loginInteractor.onPinSetResponse(false, "Something went wrong, please try again after sometime", null);
                }

            }
        });
        call.execute();
    }

    /**
     * Requests an OTP for the mobile number and reports to the ForgotPassword callback passed in,
     * not to the stored interactor.
     */
    void forgotOTPApiCall(String mobileNo, LoginPresenter.ForgotPassword forgotPasswordInteractor) {

        String url = Utils.getBaseUrl(mContext) + "/CommunicationAlerts/generatOTP?orgId=" + Utils.getMallId(mContext) +
                "&mobileNo=" + Uri.encode(mobileNo);

        APICall call = new APICall(null, url, mContext, true, new APICall.APIResponse() {

            @Override
            public void onResponse(String response) {

                try {

                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);

                        // Status is compared ignoring case; a parse error falls through to the
                        // catch, which reports the generic failure.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            forgotPasswordInteractor.forgotOTPSuccessful(true, Utils.getJsonString(jsonObject, "message"), Utils.getJsonString(jsonObject, "OTP"));

                        } else if (jsonObject.getString("status").equalsIgnoreCase("-1")) {

                            forgotPasswordInteractor.forgotOTPSuccessful(false, Utils.getJsonString(jsonObject, "message"), Utils.getJsonString(jsonObject, null));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getLocalizedMessage());
                    forgotPasswordInteractor.forgotOTPSuccessful(false, "Something went wrong, please try again after sometime", null);
                }

            }
        });
        call.execute();
    }

    /**
     * Implemented by the caller to receive login and PIN outcomes, each with a message to show.
     */
    public interface LoginInteractor {

        void onLoginApiResponse(boolean isLoginSuccessful, String message);

        void onPinSetResponse(boolean isSuccessful, String message, String otp);
    }
}
