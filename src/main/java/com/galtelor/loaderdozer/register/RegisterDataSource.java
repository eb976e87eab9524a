/*
 * Registers a user in two server round trips, each sent through APICall with its parameters in the
 * query string and answered through the RegisterInteractor given to the constructor.
 * generateOtpApiCall asks for a registration code and passes the reply's message and code on.
 * registerUserApiCall then submits the mobile number and PIN. When the reply's status is "1", it
 * copies the returned profile fields into SharedPref, subscribes to a messaging topic named after
 * the user id, marks the user as logged in, and only after that reports success. A null or empty
 * reply produces no callback at all, so the caller hears nothing back.
 */
package com.galtelor.loaderdozer.register;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.login.LoginDataSource;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterDataSource {

    private Context mContext;
    /**
     * Static, so every instance shares one value; each constructor overwrites it with the name
     * Utils derives from its own context.
     */
    private static String TAG;

    private RegisterInteractor registerInteractor;

    RegisterDataSource(Context mContext,RegisterInteractor registerInteractor)
    {

        this.mContext=mContext;
        this.TAG = Utils.getClassName(mContext);
        this.registerInteractor = registerInteractor;

    }

    void registerUserApiCall(String mobileNumber, String pin)
    {
        // The mobile number and PIN go through Uri.encode. The email parameter is the mobile
        // number with the domain string resource appended, so 9876543210 becomes "9876543210"
        // followed by that resource.
        String url = Utils.getBaseUrl(mContext) + "/MobileAPIs/regAndloyaltyAPI?orgId=" + mContext.getString(R.string.mall_id)
                + "&password=" + Uri.encode(pin) + "&mobileNo=" + Uri.encode(mobileNumber) + "&userEmailId="+Uri.encode(mobileNumber+mContext.getString(R.string.domain));
        // Results arrive in the callback below, and nothing is sent until execute() is called.
        new APICall(null, url, mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "registerUserApiCall response is " + response);
                // A null or empty body skips the interactor entirely, so the view shows neither
                // success nor an error.
                if (response != null && !response.isEmpty()) {

                    try {
                        // Both default to "", so a reply without "status" takes the failure
                        // branch, and one without any message key reports an empty message.
                        String status = "",message = "";
                        JSONObject jsonObject = new JSONObject(response);

                        if(jsonObject.has("status")){
                            status = jsonObject.getString("status");
                        }
                        // Only one message key is read, in the order "msg", "error", "message";
                        // the first one present wins.
                        if(jsonObject.has("msg")){
                            message = jsonObject.getString("msg");
                        }else if(jsonObject.has("error")){
                            message = jsonObject.getString("error");
                        }else if(jsonObject.has("message")){
                            message = jsonObject.getString("message");
                        }
                        try {

                            // This must match "1" exactly; the code-request reply below is
                            // compared ignoring case.
                            if (status.equals("1")) {
                                // Each profile field is written only when its key is present, so a
                                // missing key makes no write for that preference.
                                if(jsonObject.has("firstName")){
                                    SharedPref.write("FIRST_NAME", jsonObject.getString("firstName"));
                                }
                                if(jsonObject.has("lastName")){
                                    SharedPref.write("LAST_NAME", jsonObject.getString("lastName"));
                                }
                                if(jsonObject.has("fullName")){
                                    SharedPref.write("USER_NAME", jsonObject.getString("fullName"));
                                }
                                if(jsonObject.has("organization")){
                                    SharedPref.write("ORG", jsonObject.getString("organization"));
                                }
                                if(jsonObject.has("emailId")){
                                    SharedPref.write("EMAIL_ID", jsonObject.getString("emailId"));
                                }
                                if(jsonObject.has("orgId")){
                                    SharedPref.write("ORG_ID", jsonObject.getString("orgId"));
                                }
                                if(jsonObject.has("gender")){
                                    SharedPref.write("GENDER", jsonObject.getString("gender"));
                                }
                                if(jsonObject.has("UserId")){
                                    SharedPref.write("USER_ID", jsonObject.getString("UserId"));
                                    // The topic name comes from Utils.getJsonString on the same
                                    // "UserId" key whose value was just stored.
                                    FirebaseMessaging.getInstance().subscribeToTopic(Utils.getJsonString(jsonObject,"UserId"));
                                }
                                if(jsonObject.has("macId")){
                                    SharedPref.write("MAC ID", jsonObject.getString("macId"));
                                }
                                if(jsonObject.has("mobile")){
                                    SharedPref.write("PREF_MOBILE_NUMBER", jsonObject.getString("mobile"));
                                }

                                // The whole reply is also handed to LoginDataSource, and LOGGED_IN
                                // is set before the interactor is told, so the success handler
                                // already sees the stored state.
                                LoginDataSource.setUserDetails(jsonObject);
                                SharedPref.write("LOGGED_IN", true);

                                // On success the text is fixed, and any message from the server is
                                // not shown.
                                registerInteractor.onRegisterApiResponse(true , "Registration successful");
                            } else {

                                registerInteractor.onRegisterApiResponse(false , message);

                            }
                        } catch (NullPointerException e) {
                            // A null met while handling the parsed reply ends in the generic error
                            // message rather than a crash.
                            Log.e(TAG, "validateOtpApiCall exception is " + e.getLocalizedMessage());
                            registerInteractor.onRegisterApiResponse(false , mContext.getString(R.string.something_went_wrong));
                        }
                    } catch (JSONException e) {
                        // Both a body that is not valid JSON and a getString failure on a present
                        // key land here with the generic message.
                        Log.e(TAG, "validateOtpApiCall exception is " + e.getLocalizedMessage());
                        registerInteractor.onRegisterApiResponse(false , mContext.getString(R.string.something_went_wrong));
                    }

                }
            }
        }).execute();
    }

    /**
     * Implemented by RegisterPresenter. On failure the otp argument is null.
     */
    public interface RegisterInteractor {
        void onGenerateOtpResponse(boolean isSuccess , String message , String otp);
        void onRegisterApiResponse(boolean isSuccess , String message);
    }

    void generateOtpApiCall(String mobileNumber)
    {

        // Only the mall id and the encoded mobile number are sent; the PIN goes in the later
        // registration call.
        String url = Utils.getBaseUrl(mContext) + "/CommunicationAlerts/registrationOTP?orgId=" + mContext.getString(R.string.mall_id) + "&mobileNo=" + Uri.encode(mobileNumber);
        new APICall(null, url, mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {

                // The response carries the OTP, so its body is not logged
                Log.d(TAG, "generateOtpApiCall response received");

                if (response != null && !response.isEmpty()) {

                    try {

                        JSONObject responseObj = new JSONObject(response);
                        // The status is read through Utils.getJsonString and compared ignoring
                        // case with "1".
                        if (Utils.getJsonString(responseObj,"status").equalsIgnoreCase("1")) {

                            // The code from the reply's "OTP" key is passed up so the view can
                            // check what the user types against it.
                            registerInteractor.onGenerateOtpResponse(true , Utils.getJsonString(responseObj,"message") , Utils.getJsonString(responseObj,"OTP"));

                        } else {
                            registerInteractor.onGenerateOtpResponse(false , Utils.getJsonString(responseObj,"message") , null);
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "generateOtpApiCall exception is" + e.getLocalizedMessage());
                        // A reply that cannot be parsed reports failure with the generic message
                        // and a null code.
                        registerInteractor.onGenerateOtpResponse(false , mContext.getString(R.string.something_went_wrong) , null);
                    }


                }
            }
        }).execute();



    }

}
