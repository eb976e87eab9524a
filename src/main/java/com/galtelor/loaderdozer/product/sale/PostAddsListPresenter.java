/*
 * Connects a screen to PostAddsDataSource. The constructor creates the data source with this
 * presenter as its listener, getPostTypesList forwards a request, and onResponse relays the parsed
 * list to the screen. PostAddsListener also declares getForm, which the adapter calls when a cell
 * is tapped.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;

import java.util.ArrayList;

class PostAddsListPresenter implements PostAddsDataSource.PostAddsDataListener {

    private PostAddsListener postAddsListener;
    private PostAddsDataSource postAddsDataSource;

    PostAddsListPresenter(PostAddsListener postAddsListener){
        this.postAddsListener =postAddsListener;
        postAddsDataSource = new PostAddsDataSource(this);
    }

  // it get post types from server
    void getPostTypesList(Context mContext, String localType){
        postAddsDataSource.getPostAddsList(mContext,localType );
    }

    @Override
    public void onResponse(ArrayList<PostAddsDto> postAdds) {
        // Forwarded without a null check, so the screen passed to the constructor must not be
        // null.
        postAddsListener.onResponse(postAdds);
    }

    interface PostAddsListener {
        void onResponse(ArrayList<PostAddsDto> postAdds);
        void getForm(PostAddsDto postAddsDto);
    }
}
