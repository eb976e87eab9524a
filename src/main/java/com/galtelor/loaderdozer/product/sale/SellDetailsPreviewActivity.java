/*
 * Hosts the sale-detail screens in frame_layout. onCreate shows a SaleRegisterFragment whose
 * arguments are the launching intent's extras. callServiceForm shows another one that carries only
 * jsonObj. currentScreen records which of these is on top. Back from the form returns to the
 * preview state, while back from the preview clears the shared OnGoConstants edit maps and
 * finishes.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.utils.OnGoConstants;

import java.util.HashMap;

public class SellDetailsPreviewActivity extends BaseActivity {
    FrameLayout frame_layout;
    private int contentFrame;
    LinearLayout backLL;
    /**
     * -1 means no screen has been shown yet. onCreate sets it to screenPreview before the first
     * transaction.
     */
    private int currentScreen = -1;
    private int screenPreview = 1;
    private int screenForm = 2;
    TextView edit_text;
    ImageView edit_image;
    String typeName;
    String itemObj;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The layout is set before super.onCreate runs.
        setContentView(R.layout.sell_details_preview_view);
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            typeName = bundle.getString("postType");
            itemObj= bundle.getString("jsonObj");
        }


        SaleRegisterFragment saleRegisterFragment = new SaleRegisterFragment();
        currentScreen = screenPreview;
        // The intent's whole extras bundle, including "postType", becomes the fragment's
        // arguments. If the intent had no extras, the fragment gets null arguments.
        saleRegisterFragment.setArguments(bundle);
        // contentFrame is assigned only in initViews, so initViews must have run by this point or
        // the container id would still be 0.
        startTransaction(true, contentFrame, saleRegisterFragment, "Sell Preview");

    }

    @Override
    protected void initViews() {

        contentFrame = R.id.frame_layout;
        frame_layout = findViewById(R.id.frame_layout);
        edit_text = findViewById(R.id.edit_text);
        edit_image = findViewById(R.id.edit_image);
        backLL = findViewById(R.id.backLL);
        // The edit trigger starts hidden, and only the back control is shown.
        edit_text.setVisibility(View.GONE);
        backLL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void registerListeners() {
        edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callServiceForm();
            }
        });

        edit_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the ones below it in its task, leaving
                // HomeActivity as the screen shown.
                startActivity(new Intent(SellDetailsPreviewActivity.this, HomeActivity.class));
                finishAffinity();
            }
        });
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void callServiceForm() {
        SaleRegisterFragment saleRegisterFragment = new SaleRegisterFragment();
        // The form fragment receives only jsonObj, not postType.
        currentScreen = screenForm;
        Bundle bundle = new Bundle();
        bundle.putString("jsonObj",itemObj);
        saleRegisterFragment.setArguments(bundle);
        startTransaction(false, contentFrame, saleRegisterFragment, "Sell Preview");
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first. Afterwards, currentScreen is only updated
        // if the form was showing.
        super.onBackPressed();
        if (currentScreen == screenForm) {
            currentScreen = screenPreview;
        } else {
            // The shared static edit maps are replaced with empty ones so no edited fields or
            // images carry over to the next screen that reads them.
            OnGoConstants.editFieldsHASHMAP = new HashMap<>();
            OnGoConstants.editFieldsImagesHashMap = new HashMap<>();
            finish();
        }
    }

}
