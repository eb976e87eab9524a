/*
 * Relays page requests from SaleAddedFragment to SalesAddedDataSource, which it creates with
 * itself as the callback. It passes each returned post list straight back to the fragment through
 * SaleAddedInterface, unchanged.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;

import java.util.List;

class SaleAddedPresentor implements SalesAddedDataSource.SalesAddedInterface {
    private SaleAddedInterface saleAddedInterface;
    private SalesAddedDataSource salesAddedDataSource;

    SaleAddedPresentor(Context mContext, SaleAddedInterface saleAddedInterface) {
        this.saleAddedInterface = saleAddedInterface;
        salesAddedDataSource = new SalesAddedDataSource(mContext, this);
    }

    void getPostData(String postType, String page, String size) {
        salesAddedDataSource.getSalesAddedData(postType, page, size);
    }

    @Override
    public void responseData(List<SalePostDTO> salePostDTOS) {
        saleAddedInterface.onResponseData(salePostDTOS);
    }

    /**
     * Implemented by the view that receives each page of posts from this presenter.
     */
    interface SaleAddedInterface {
        void onResponseData(List<SalePostDTO> salePostDTOList);
    }
}
