package com.galtelor.loaderdozer.contact.aboutUs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;

/**
 * The drawer's About Us screen: the menu item's display name as title, and a short text about
 * the app.
 */
public class AboutUsFragment extends Fragment {

    private TextView titleTV;

    public AboutUsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        titleTV = view.findViewById(R.id.titleTV);
        // displayName is "" when the menu name matched no category; the internal name is used then.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("displayName");
            if (TextUtils.isEmpty(title))
                title = bundle.getString("Type");
            if (!TextUtils.isEmpty(title))
                titleTV.setText(title);
        }
        return view;
    }
}
