/*
 * Presenter between SearchDialogActivity and SearchDialogDataSource. A request is sent only when
 * Utils reports a network; otherwise the no_network text goes to showMessage. The presenter builds
 * the data source with itself as the interactor, and each response callback forwards the list on
 * success, or null on failure, to the matching view method.
 */
package com.galtelor.loaderdozer.activitities.search;

import android.content.Context;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.List;

public class SearchDialogPreseneter implements SearchDialogDataSource.SearchInteractor {
    private SearchDialogDataSource searchDialogDataSource;
    private Context mContext;
    private SearchActivityInterface searchActivityInterface;

    SearchDialogPreseneter(Context mContext, SearchActivityInterface searchActivityInterface) {
        this.mContext = mContext;
        this.searchActivityInterface = searchActivityInterface;
        this.searchDialogDataSource = new SearchDialogDataSource(mContext,this);
    }

   /**
    * MallId is passed straight to the data source, whereas for locations the data source looks up
    * the mall id itself.
    */
   void getSearchedList(String searchText, String type, String MallId) {
        if(Utils.isNetworkAvailable(mContext)) {
            searchDialogDataSource.searchApiCall(searchText, type, MallId);
        }else {
            searchActivityInterface.showMessage(mContext.getString(R.string.no_network));
        }
    }

   void getLocationsList(boolean checkForDistrict, String searchText, String type) {
        if(Utils.isNetworkAvailable(mContext)) {
            searchDialogDataSource.locationsApiCall(checkForDistrict, searchText, type);
        }else {
            searchActivityInterface.showMessage(mContext.getString(R.string.no_network));
        }
    }
    /**
     * The message argument is dropped, so the view only ever sees the list or null.
     */
    @Override
    public void onSearchedItemsResponseFromApi(boolean isSuccess, List<String> response, String message) {
        if(isSuccess) {
            searchActivityInterface.showSearchItemList(response);
        }else {
            searchActivityInterface.showSearchItemList(null);
        }
    }

    @Override
    public void onLocationResponseFromApi(boolean isSuccess, List<String> response, String message) {
        if(isSuccess) {
            searchActivityInterface.showLocationsList(response);
        }else {
            searchActivityInterface.showLocationsList(null);
        }
    }

    public interface SearchActivityInterface {
        void showSearchItemList(List<String> dataList);
        void showLocationsList(List<String> dataList);
        void showMessage(String message);
    }

}
