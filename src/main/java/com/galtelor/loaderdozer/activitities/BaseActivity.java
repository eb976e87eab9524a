/*
 * Base activity: onCreate initialises SharedPref with this activity, then calls the subclass's
 * initViews and then registerListeners, so views are bound before any listener is attached.
 * startTransaction is a shared helper that adds or replaces a fragment and puts the change on the
 * back stack.
 */
package com.galtelor.loaderdozer.activitities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.galtelor.loaderdozer.utils.SharedPref;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPref.init(this);

        // Subclasses must call setContentView before super.onCreate, because initViews runs here
        // and looks views up in the layout.
        initViews();

        registerListeners();
    }

    protected abstract void initViews();

    protected abstract void registerListeners();

    public void startTransaction(boolean isAdd, int id, Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The transaction goes on the back stack before add or replace, so pressing Back undoes it
        // whichever branch runs.
        transaction.addToBackStack(null);
        if (isAdd) {
            transaction.add(id, fragment, tag);
        } else {
            transaction.replace(id, fragment, tag);
        }
        transaction.commit();
    }
}
