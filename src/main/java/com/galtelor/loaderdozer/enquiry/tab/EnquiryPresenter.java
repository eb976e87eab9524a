/*
 * Connects a view to EnquiryDataSource. A request passes straight through to the data source. The
 * data source's reply comes back here and is split by its status. A list goes to onResponse, and
 * an error message goes to showMessage.
 */
package com.galtelor.loaderdozer.enquiry.tab;

import android.content.Context;

import java.util.ArrayList;

public class EnquiryPresenter implements EnquiryDataSource.EnquiryDataSourceInterface {

    private EnquiryPresenterInterface enquiryPresenterInterface;
    EnquiryDataSource enquiryDataSource;

    public EnquiryPresenter(EnquiryPresenterInterface enquiryPresenterInterface) {
        this.enquiryPresenterInterface = enquiryPresenterInterface;
        // Registering this presenter as the data source's callback is what sends replies back into
        // onResponse below.
        enquiryDataSource=new EnquiryDataSource(this);
    }

    public interface EnquiryPresenterInterface {

        void onResponse(ArrayList<EnquiryDto> enquiryList);
        void showMessage(String msg);
    }

    public void getEnquiryFormsList(Context mContext,String type){
        enquiryDataSource.getEnquiryDataList(mContext,type);
    }

    @Override
    public void onResponse(boolean status, ArrayList<EnquiryDto> enquiryList, String message) {
        // On success the list is passed on as received; on failure only the message is passed on,
        // and the list, which is null then, is dropped.
        if (status) {
            enquiryPresenterInterface.onResponse(enquiryList);
        }else {
            enquiryPresenterInterface.showMessage(message);
        }
    }
}
