package com.galtelor.loaderdozer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.product.sale.ImageViewFragment;
import com.galtelor.loaderdozer.product.sale.SaleRegisterFragment;
import com.galtelor.loaderdozer.profile.GeneralPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {

    private static final String TAG = "Utils";

    /** "(...)" groups of values written as Name(id). */
    private static final Pattern BRACKET_PATTERN = Pattern.compile("\\(([^()]*)\\)");

    /** Indian driving licence: state code, RTO code, year of issue, 7-digit number. */
    private static final Pattern LICENCE_PATTERN = Pattern.compile("^[A-Z]{2}[0-9]{2}(19|20)[0-9]{2}[0-9]{7}$");

    /** Aadhaar: 12 digits, not starting with 0 or 1. */
    private static final Pattern AADHAR_PATTERN = Pattern.compile("^[2-9][0-9]{11}$");

    /** Record keys that are server bookkeeping rather than fields the user filled in. */
    private static final List<String> NON_FIELD_KEYS = Arrays.asList("id", "jobId", "jobTypeName", "createdOn",
            "createdById", "createdByFullName", "Current_Job_Status", "Attachments", "Image_URL", "status",
            "UserType", "RoleName", "jobComments");

    /** Preference keys written at login or registration; logout removes them. */
    private static final String[] LOGIN_PREF_KEYS = {"LOGGED_IN", "PREF_LoginJsonObj", "FIRST_NAME", "LAST_NAME",
            "USER_NAME", "ORG", "ORG_ID", "EMAIL_ID", "ADDRESS", "STATE", "COUNTRY", "CITY", "MAC ID", "GENDER",
            "USER_ID", "PROFILE_IMAGE", "PREF_MACIDJOBID", "COVER_IMAGE", "PREF_TypeOfEquipmentHandled",
            "PREF_LicenceNumber", "PREF_YearsOfExperience", "PREF_PreferredLocations", "PREF_AadhaarNo",
            "PREF_AadhaarPhoto", "PREF_LisencePhoto", "PREF_IDProof", "PREF_WorkStatus", "PREF_OperatorMobileNo",
            "PREF_operatorExistingLocation", "PREF_operatorState", "PREF_operatorDistrict", "PREF_AddressProof",
            "PREF_address", "PREF_TypeOfEquipmentHandledService", "PREF_PreferredLocationsService",
            "PREF_YearsOfExperienceService", "PREF_Category", "PREF_Type", "PREF_Brand", "PREF_Model",
            "PREF_IS_SELLER", "PREF_IS_BUYER", "PREF_IS_RENTER", "PREF_IS_OPERATOR", "PREF_IS_SERVICE_CENTER",
            "PREF_IS_SUPPLIER", "PREF_IS_SPARE_PART"};

    private Utils() {
    }

    // ---------------------------------------------------------------- JSON

    /** The value as text; "" when the object or key is missing or the value is JSON null. */
    public static String checkJsonObjStr(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return "";
        }
        Object value = jsonObject.opt(key);
        if (value == null || JSONObject.NULL.equals(value)) {
            return "";
        }
        return String.valueOf(value);
    }

    /** Same as checkJsonObjStr. */
    public static String getJsonString(JSONObject jsonObject, String key) {
        return checkJsonObjStr(jsonObject, key);
    }

    /** The value as an int (a numeric string counts), or defValue. */
    public static int checkJsonObjInt(JSONObject jsonObject, String key, int defValue) {
        if (jsonObject == null || key == null) {
            return defValue;
        }
        return jsonObject.optInt(key, defValue);
    }

    public static int getJsonInt(JSONObject jsonObject, String key) {
        return checkJsonObjInt(jsonObject, key, 0);
    }

    /** The array, or null when it is missing or not an array. */
    public static JSONArray checkJsonArray(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }
        return jsonObject.optJSONArray(key);
    }

    /** Every top-level key of a JSON object with its value as text; empty when json is not an object. */
    public static HashMap<String, String> getHashMap(String json) {
        HashMap<String, String> hashMap = new LinkedHashMap<>();
        if (TextUtils.isEmpty(json)) {
            return hashMap;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                hashMap.put(key, checkJsonObjStr(jsonObject, key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "getHashMap: " + e.getLocalizedMessage());
        }
        return hashMap;
    }

    /** Index to URL of the record's Attachments; empty when there are none. */
    public static HashMap<Integer, String> getImagesHashMap(String jobJson) {
        HashMap<Integer, String> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(jobJson)) {
            return hashMap;
        }
        try {
            JSONArray attachments = checkJsonArray(new JSONObject(jobJson), "Attachments");
            if (attachments != null) {
                for (int i = 0; i < attachments.length(); i++) {
                    hashMap.put(i, checkJsonObjStr(attachments.optJSONObject(i), "URL"));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getImagesHashMap: " + e.getLocalizedMessage());
        }
        return hashMap;
    }

    /** True for keys that are user fields of a record, false for server bookkeeping keys. */
    public static boolean checkType(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        for (String nonFieldKey : NON_FIELD_KEYS) {
            if (nonFieldKey.equalsIgnoreCase(key)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- Name(id) values

    /** "Excavator(12)" gives "Excavator"; every bracket group goes, so "A(1)#B(2)" gives "A#B". */
    public static String removeBracket(String value) {
        if (value == null) {
            return "";
        }
        return BRACKET_PATTERN.matcher(value).replaceAll("").trim();
    }

    /** "Excavator(12)" gives "12" (the last bracket group); "" when there is none. */
    public static String getBracketId(String value) {
        String id = "";
        if (value == null) {
            return id;
        }
        Matcher matcher = BRACKET_PATTERN.matcher(value);
        while (matcher.find()) {
            id = matcher.group(1).trim();
        }
        return id;
    }

    /** The inverse of removeBracket/getBracketId; "" when there is no name. */
    public static String setBracketNameId(String name, String id) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (TextUtils.isEmpty(id)) {
            return name;
        }
        return name + "(" + id + ")";
    }

    /** "X(1)#Y(2)" gives "X,Y". */
    public static String getFormattedText(String value) {
        if (value == null) {
            return "";
        }
        return SaleRegisterFragment.getFormattedText(value);
    }

    /** Re-formats a date; the input comes back unchanged when it does not match inPattern. */
    public static String getFormattedDate(String date, String inPattern, String outPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat(inPattern, Locale.ENGLISH);
            SimpleDateFormat outFormat = new SimpleDateFormat(outPattern, Locale.ENGLISH);
            return outFormat.format(inFormat.parse(date));
        } catch (ParseException | IllegalArgumentException e) {
            return date;
        }
    }

    /** Position in the gender spinner to its label: "0" Male, "1" Female. */
    public static String getGender(String position) {
        if ("1".equals(position)) {
            return "Female";
        }
        return "Male";
    }

    // ---------------------------------------------------------------- validation

    public static boolean isValidEmail(String email) {
        return GeneralPresenter.isValidEmail(email);
    }

    public static boolean isLicenceFormatValid(String licence) {
        if (licence == null) {
            return false;
        }
        String value = licence.replaceAll("[\\s-]", "").toUpperCase(Locale.ENGLISH);
        return LICENCE_PATTERN.matcher(value).matches();
    }

    public static boolean isAadharFormatValid(String aadhar) {
        if (aadhar == null) {
            return false;
        }
        String value = aadhar.replaceAll("[\\s-]", "");
        return AADHAR_PATTERN.matcher(value).matches();
    }

    // ---------------------------------------------------------------- context and settings

    public static void toast(String message, Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static boolean isLogin() {
        return SharedPref.read("LOGGED_IN", false);
    }

    /** Server address, without a trailing slash. */
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.base_url);
    }

    public static String getMallId(Context context) {
        return context.getString(R.string.mall_id);
    }

    public static String getMallsId(Context context) {
        return getMallId(context);
    }

    public static String getClassName(Context context) {
        return context.getClass().getSimpleName();
    }

    /**
     * Removes what login and registration stored, then commits. The mobile number and PIN stay
     * (the login screen's change-PIN checks the old PIN against them), and so does the onboarding
     * flag.
     */
    public static void removeLoginPreferences(SharedPreferences.Editor editor) {
        for (String key : LOGIN_PREF_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }

    /** File path for a content or file Uri, or null. */
    public static String getPath(Context context, Uri uri) {
        return FilePath.getPath(context, uri);
    }

    // ---------------------------------------------------------------- views

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Loads a local file path or a URL. */
    public static void loadImage(ImageView imageView, String path, Context context) {
        ImageViewFragment.loadImage(imageView, path, context);
    }

    public static void loadProductImage(ImageView imageView, String url, Context context) {
        ImageViewFragment.loadImage(imageView, url, context);
    }

    /** As loadProductImage, with placeholderRes shown while loading, on error and for an empty url. */
    public static void loadProductImage(ImageView imageView, String url, int placeholderRes, Context context) {
        RequestOptions options = new RequestOptions();
        options.placeholder(placeholderRes);
        options.error(placeholderRes);

        if (TextUtils.isEmpty(url)) {
            Glide.with(context).setDefaultRequestOptions(options).load(placeholderRes).into(imageView);
        } else {
            Glide.with(context).setDefaultRequestOptions(options).load(url).into(imageView);
        }
    }

    /** Builds the progress dialog without showing it. */
    public static ACProgressFlower showFlowerProgressBar(Context context) {
        return new ACProgressFlower.Builder(context)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Loading...")
                .fadeColor(Color.DKGRAY)
                .build();
    }

    /** Builds and shows the progress dialog; null when it can't be shown (e.g. no window yet). */
    public static ACProgressFlower showProgress(Context context) {
        try {
            ACProgressFlower progressFlower = showFlowerProgressBar(context);
            progressFlower.show();
            return progressFlower;
        } catch (Exception e) {
            Log.e(TAG, "showProgress: " + e.getLocalizedMessage());
            return null;
        }
    }

    public static void hideFlowerProgressBar(ACProgressFlower progressFlower) {
        if (progressFlower != null && progressFlower.isShowing()) {
            try {
                progressFlower.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "hideFlowerProgressBar: " + e.getLocalizedMessage());
            }
        }
    }
}
