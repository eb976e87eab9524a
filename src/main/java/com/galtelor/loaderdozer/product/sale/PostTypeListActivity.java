/*
 * Shows the posts for one type chosen on the previous screen. onCreate reads "typeName" from the
 * intent extras. When a name is present, it sets the title and places a SaleAddedFragment in
 * frame_layout, using the same extras as the fragment's arguments. The back control goes back, and
 * the edit image jumps to HomeActivity and clears the screens beneath it.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;

public class PostTypeListActivity extends BaseActivity {

    LinearLayout backLL;
    Context mContext;
    String typeName;
    int contentFrame;
    TextView title_tv, edit_text;
    ImageView edit_image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.sell_details_preview_view);
        super.onCreate(savedInstanceState);

        mContext = this;
        // May be null when the activity was started without extras. typeName then stays null and
        // no fragment is added.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            typeName = bundle.getString("typeName");
        }

        if (!TextUtils.isEmpty(typeName)){

            // "myAds" is matched case-insensitively and shown as "My Ads". Any other name is shown
            // as it is.
            if (typeName.equalsIgnoreCase("myAds")){
                title_tv.setText("My Ads");
            }else{
                title_tv.setText(typeName);
            }

            SaleAddedFragment fragment = new SaleAddedFragment();
            // The whole extras bundle is passed on, so the fragment receives typeName and any
            // other extras the caller added.
            fragment.setArguments(bundle);
            // contentFrame is assigned in initViews, so this call relies on that assignment having
            // happened. The type name doubles as the fragment's tag.
            startTransaction(true,contentFrame,fragment,typeName);
        }
    }

    @Override
    protected void initViews() {
        contentFrame = R.id.frame_layout;
        backLL = findViewById(R.id.backLL);
        backLL.setVisibility(View.VISIBLE);
        title_tv = findViewById(R.id.title_tv);
        edit_text = findViewById(R.id.edit_text);
        edit_image = findViewById(R.id.edit_image);
        // The edit text is hidden, leaving only the edit image as the action in this header.
        edit_text.setVisibility(View.GONE);
    }

    @Override
    protected void registerListeners() {
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        edit_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HomeActivity.class));
                // finishAffinity closes this activity and the ones below it in the same task, so
                // HomeActivity is left as the visible screen.
                finishAffinity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
