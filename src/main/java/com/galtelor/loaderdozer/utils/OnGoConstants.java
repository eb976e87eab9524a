package com.galtelor.loaderdozer.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnGoConstants {

    /** Intent-extra / bundle key carrying the search parameters as a JSON string. */
    public static final String paramObj = "paramObj";

    /** SharedPref key of the post types list. */
    public static final String PREF_POST_ADDS_ARRAY = "PREF_POST_ADDS_ARRAY";

    /** Bundle key of the chat screen's title. */
    public static final String chatHeader = "chatHeader";

    /** Role labels, shown in "... data will be removed." and compared ignoring case. */
    public static final String operator = "Operator";
    public static final String service = "Service";
    public static final String supplier = "Supplier";
    public static final String sell = "Sell";
    public static final String buy = "Buyer";

    /** Field name to value of the post being edited; empty when a new post is filled in. */
    public static HashMap<String, String> editFieldsHASHMAP = new HashMap<>();

    /** Image_Name to URL of the attachments of the post being edited. */
    public static HashMap<String, String> editFieldsImagesHashMap = new HashMap<>();

    /** Locations found by the last location search, kept for the next search dialog. */
    public static List<String> locations = new ArrayList<>();

    public static InternetHandler internetHandler;

    public interface InternetHandler {
        void onStatusChange(boolean isConnected);
    }

    private OnGoConstants() {
    }

    public static String postServices(Context context) {
        return Utils.getBaseUrl(context) + "/Services/postServices";
    }

    public static String uploadAttachments(Context context) {
        return Utils.getBaseUrl(context) + "/Services/uploadAttachments";
    }

    /** Ends in "?": the caller appends "jobId=" + id. */
    public static String deleteAllAttachments(Context context) {
        return Utils.getBaseUrl(context) + "/Services/deleteAllAttachments?";
    }
}
