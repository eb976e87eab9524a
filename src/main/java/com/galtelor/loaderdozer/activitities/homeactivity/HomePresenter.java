/*
 * Holds a context and a HomeView, both assigned by calling the void HomePresenter method; HomeView
 * declares no members.
 */
package com.galtelor.loaderdozer.activitities.homeactivity;

import android.content.Context;

public class HomePresenter {

    private Context mContext;
    private HomeView homeView;

    public void HomePresenter(Context context, HomeView view) {
        mContext = context;
        homeView = view;
    }

    public interface HomeView {

    }


}
