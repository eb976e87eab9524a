/*
 * Connects the enquiry screen to NewEnquiryDataSource. It builds the data source with itself as
 * the callback, passes reply requests straight through, and forwards each result unchanged to the
 * view, boxing the success flag into a Boolean.
 */
package com.galtelor.loaderdozer.enquiry.newEnquiry;

import android.content.Context;

import com.galtelor.loaderdozer.enquiry.tab.EnquiryDto;

class NewEnquiryPresenter implements NewEnquiryDataSource.NewEnquiryDataInterface {

    private NewEnquiryInterface newEnquiryInterface;
    NewEnquiryDataSource newEnquiryDataSource;

    NewEnquiryPresenter(NewEnquiryInterface newEnquiryInterface) {
        this.newEnquiryInterface = newEnquiryInterface;
        newEnquiryDataSource = new NewEnquiryDataSource(this);
    }

    void replyToComment(Context mContext, String jobId, String reply) {
        newEnquiryDataSource.setCommentReply(mContext, jobId, reply);
    }

    @Override
    public void onResponse(boolean success, EnquiryDto enquiryDto) {
        newEnquiryInterface.onResponse(success, enquiryDto);
    }

    interface NewEnquiryInterface {
        void onResponse(Boolean success, EnquiryDto enquiryDto);
    }

}
