/*
 * Runs the two server searches behind the search dialog and reduces each JSON reply to a list of
 * distinct matching strings for SearchInteractor. Both methods build a getMasters URL and call
 * WebServices. In the callback they read a reply whose status must be "1" and whose jobs array
 * holds one object per record. From each record only values that contain the typed text, ignoring
 * case, are kept, and each string is added once, in the order first met.
 */
package com.galtelor.loaderdozer.activitities.search;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.asynctasks.WebServices;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDialogDataSource {
    private Context mContext;
    private SearchInteractor searchInteractor;

    SearchDialogDataSource(Context mContext, SearchInteractor searchInteractor) {
        this.mContext = mContext;
        this.searchInteractor = searchInteractor;
    }

    /**
     * Item search. The type "Category Ads" is sent as "Posts", and the typed text is matched on
     * the server against eight fields at once through multiPropORSearch.
     */
    void searchApiCall(final String searchText, String type, String MallId) {
        if (type.equalsIgnoreCase("Category Ads")) {
            type = "Posts";
        }
        String searchUrl = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=" + type + "&mallId=" + MallId + "&multiPropORSearch=Category$" + searchText + "~Type$" + searchText + "~Brand$" + searchText + "~Model$" + searchText + "~Name$" + searchText + "~Business Name$" + searchText + "~Spare part Name$" + searchText + "~Equipment Name$" + searchText;

        new WebServices(mContext).invokeWebService(null, searchUrl, false, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean isValid, String response) {
                if (isValid) {
                    if (!TextUtils.isEmpty(response)) {
                        List<String> searchedList = new ArrayList<>();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (Utils.checkJsonObjStr(jsonObject, "status").equalsIgnoreCase("1")) {
                                JSONArray jobsArray = Utils.checkJsonArray(jsonObject, "jobs");
                                if (jobsArray != null && jobsArray.length() > 0) {
                                    for (int i = 0; i < jobsArray.length(); i++) {
                                        JSONObject object = jobsArray.getJSONObject(i);
                                        // The display name comes from a field chosen by
                                        // jobTypeName: Equipment Name for Posts, Business Name for
                                        // Spare Parts Supplier, Spare part Name for Spare Parts,
                                        // and Name for any other type. Because name starts empty,
                                        // the last branch always applies when none of the first
                                        // three match.
                                        String name = "";
                                        String jobTypeName = Utils.checkJsonObjStr(object, "jobTypeName");
                                        if (jobTypeName.equalsIgnoreCase("Posts")) {
                                            name = Utils.checkJsonObjStr(object, "Equipment Name");
                                        } else if (jobTypeName.equalsIgnoreCase("Spare Parts Supplier")) {
                                            name = Utils.checkJsonObjStr(object, "Business Name");
                                        } else if (jobTypeName.equalsIgnoreCase("Spare Parts")) {
                                            name = Utils.checkJsonObjStr(object, "Spare part Name");
                                        } else if (TextUtils.isEmpty(name)) {
                                            name = Utils.checkJsonObjStr(object, "Name");
                                        }
                                        String category = Utils.checkJsonObjStr(object, "Category");
                                        String type = Utils.checkJsonObjStr(object, "Type");
                                        String brand = Utils.checkJsonObjStr(object, "Brand");
                                        String model = Utils.checkJsonObjStr(object, "Model");

                                        // For each record the candidates are tried in the order
                                        // category, type, brand, model, name. For example, text
                                        // "jcb" with Brand "JCB", Model "JCB 3DX" and Category
                                        // "Backhoe" adds "JCB" and then "JCB 3DX". A later record
                                        // with Brand "JCB" adds nothing.
                                        if (category.toLowerCase().contains(searchText.toLowerCase()) && !TextUtils.isEmpty(category) && !searchedList.contains(category))
                                            searchedList.add(category);
                                        if (type.toLowerCase().contains(searchText.toLowerCase()) && !TextUtils.isEmpty(type) && !searchedList.contains(type))
                                            searchedList.add(type);
                                        if (brand.toLowerCase().contains(searchText.toLowerCase()) && !TextUtils.isEmpty(brand) && !searchedList.contains(brand))
                                            searchedList.add(brand);
                                        if (model.toLowerCase().contains(searchText.toLowerCase()) && !TextUtils.isEmpty(model) && !searchedList.contains(model))
                                            searchedList.add(model);
                                        if (name.toLowerCase().contains(searchText.toLowerCase()) && !TextUtils.isEmpty(name) && !searchedList.contains(name))
                                            searchedList.add(name);
                                    }
                                }
                                // A status of "1" counts as success even when jobs is missing or
                                // empty, which gives an empty list rather than null.
                                searchInteractor.onSearchedItemsResponseFromApi(true, searchedList, "");
                            } else {
                                // Any other status, an empty body, an invalid call or malformed
                                // JSON all report failure with a null list.
                                searchInteractor.onSearchedItemsResponseFromApi(false, null, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            searchInteractor.onSearchedItemsResponseFromApi(false, null, "");
                        }


                    } else {
                        searchInteractor.onSearchedItemsResponseFromApi(false, null, "");
                    }
                } else {
                    searchInteractor.onSearchedItemsResponseFromApi(false, null, "");
                }

            }
        });
    }

    /**
     * Location search. It matches the text against Existing Location, States and Districts, using
     * the mall id from Utils.getMallsId.
     */
    void locationsApiCall(boolean checkForDistrict, final String searchText, String type) {
        if (type.equalsIgnoreCase("Category Ads")) {
            type = "Posts";
        }
        String searchUrl = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=" + type + "&mallId=" + Utils.getMallsId(mContext) + "&multiPropORSearch=Existing Location$" + searchText + "~States$" + searchText + "~Districts$" + searchText;
        new WebServices(mContext).invokeWebService(null, searchUrl, false, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean isValid, String response) {
                // Only a valid, non-empty reply leads to a callback; otherwise
                // onLocationResponseFromApi is not called at all.
                if (isValid && !TextUtils.isEmpty(response)) {
                    List<String> searchedList = new ArrayList<>();

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (Utils.checkJsonObjStr(jsonObject, "status").equalsIgnoreCase("1")) {
                            JSONArray jobsArray = Utils.checkJsonArray(jsonObject, "jobs");
                            if (jobsArray != null && jobsArray.length() > 0) {
                                for (int i = 0; i < jobsArray.length(); i++) {
                                    JSONObject object = jobsArray.getJSONObject(i);
                                    // Each value passes through Utils.removeBracket before
                                    // matching, so both the comparison and the stored string use
                                    // the processed form.
                                    String existingLocation = Utils.removeBracket(Utils.checkJsonObjStr(object, "Existing Location"));
                                    String states = Utils.removeBracket(Utils.checkJsonObjStr(object, "States"));
                                    String districts = Utils.removeBracket(Utils.checkJsonObjStr(object, "Districts"));

                                    if (existingLocation.toLowerCase().contains(searchText.toLowerCase()) && !TextUtils.isEmpty(existingLocation) && !searchedList.contains(existingLocation))
                                        searchedList.add(existingLocation);
                                    if (states.toLowerCase().contains(searchText.toLowerCase()) && !TextUtils.isEmpty(states) && !searchedList.contains(states))
                                        searchedList.add(states);
                                    if (districts.toLowerCase().contains(searchText.toLowerCase()) && !TextUtils.isEmpty(districts) && !searchedList.contains(districts))
                                        searchedList.add(districts);

                                }
                            }
                            // As with items, status "1" with no jobs reports success with an empty
                            // list, while a different status or bad JSON reports failure with
                            // null.
                            searchInteractor.onLocationResponseFromApi(true, searchedList, "");
                        } else {
                            searchInteractor.onLocationResponseFromApi(false, null, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        searchInteractor.onLocationResponseFromApi(false, null, "");
                    }
                }
            }
        });
    }


    /**
     * Implemented by SearchDialogPreseneter. Each call carries a success flag, the list (null on
     * failure) and a message that is always empty here.
     */
    public interface SearchInteractor {
        void onSearchedItemsResponseFromApi(boolean isSuccess, List<String> response, String message);

        void onLocationResponseFromApi(boolean isSuccess, List<String> response, String message);

    }
}
