/*
 * Shows one product passed in the launching intent as a parcelable under the "Product" key: header
 * text, location, dates, prices and image, plus three tabs built from the same product. Chat and
 * call buttons appear only when the stored LOGGED_IN flag is true. Call reads a phone number from
 * the product's JSON and opens the dialer. Chat opens the chat library's screen addressed to the
 * product's creator, using the owner id and name resolved in onCreate.
 */
package com.galtelor.loaderdozer.activitities.product_detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.firebasechatlib.activities.ChatActivity;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.adapter.ViewPagerAdapter;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.HashMap;

public class ProductDetailActivity extends BaseActivity {
    private Context mContext;
    private ViewPager viewPager;
    private TabLayout tabs;
    private LinearLayout backIV;
    private TextView titleTV;
    private ImageView productIV;
    private TextView searchET;
    private TextView locationET;
    private TextView perDayTV;
    private TextView perWeekTV;
    private TextView perMonthsTV;
    private TextView priceTV;
    private Button chatBTN;
    private Button callBTN;
    private ProductDto productDto;
    private TextView startDateTV;
    private TextView endDateTV;

    /**
     * Both start empty, so a missing product or unknown owner makes the chat button show its toast
     * instead of opening a chat.
     */
    private String ownerUserId = "";
    private String ownerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the fields used below are assigned only in
        // initViews, so they must be filled by the time super.onCreate returns or the setText
        // calls throw.
        setContentView(R.layout.activity_product_detail);
        super.onCreate(savedInstanceState);
        mContext = this;
        // SharedPref is initialised before the LOGGED_IN read further down.
        SharedPref.init(mContext);
        if (getIntent().hasExtra("Product")){
            productDto = getIntent().getParcelableExtra("Product");
        }
        // Without the extra, productDto stays null and the text views keep their layout defaults;
        // the tabs are still built, with a null product.
        if (productDto != null){
            titleTV.setText(productDto.getProductName());
            searchET.setText(productDto.getProductName());
            locationET.setText(productDto.getLocation());
            startDateTV.setText(productDto.getStartDate());
            endDateTV.setText(productDto.getEndDate());

            // An unknown owner (id 0 or no name) leaves the field empty, so chat shows the toast.
            ownerUserId = productDto.getCreatedById() == 0 ? "" : String.valueOf(productDto.getCreatedById());
            ownerName = productDto.getCreatedByName();

            // Each price is shown only when non-empty, prefixed by the Rs string resource: a
            // per-day price of "500" becomes that prefix followed by 500, and an empty price
            // leaves the view untouched.
            if (!TextUtils.isEmpty(productDto.getPricePerDay())){
                perDayTV.setText(getString(R.string.Rs)+productDto.getPricePerDay());
            }

            if (!TextUtils.isEmpty(productDto.getPricePerWeek())){
                perWeekTV.setText(getString(R.string.Rs)+productDto.getPricePerWeek());
            }

            if (!TextUtils.isEmpty(productDto.getPricePerMonth())){
                perMonthsTV.setText(getString(R.string.Rs)+productDto.getPricePerMonth());
            }

            if (!TextUtils.isEmpty(productDto.getMrp())){
                priceTV.setText(getString(R.string.Rs)+productDto.getMrp());
            }

            // The launcher icon is passed as the fallback image for loadProductImage.
            if (!TextUtils.isEmpty(productDto.getImageUrl())){
                Utils.loadProductImage(productIV, productDto.getImageUrl(), R.mipmap.ic_launcher, mContext);
            }
        }

        // GONE rather than INVISIBLE, so the buttons take no space for logged-out users.
        if (SharedPref.read("LOGGED_IN", false)){
            chatBTN.setVisibility(View.VISIBLE);
            callBTN.setVisibility(View.VISIBLE);
        }else {
            chatBTN.setVisibility(View.GONE);
            callBTN.setVisibility(View.GONE);
        }
        setupViewPager(viewPager);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.viewPager);
        tabs = findViewById(R.id.tabs);
        backIV = findViewById(R.id.backIV);
        titleTV = findViewById(R.id.titleTV);
        productIV  =findViewById(R.id.productIV);
        searchET = findViewById(R.id.searchET);
        locationET = findViewById(R.id.locationET);
        startDateTV = findViewById(R.id.startDateTV);
        endDateTV = findViewById(R.id.endDateTV);
        perDayTV = findViewById(R.id.perDayTV);
        perWeekTV = findViewById(R.id.perWeekTV);
        perMonthsTV = findViewById(R.id.perMonthsTV);
        priceTV  =findViewById(R.id.priceTV);
        chatBTN = findViewById(R.id.chatBTN);
        callBTN = findViewById(R.id.callBTN);
    }

    @Override
    protected void registerListeners() {

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        callBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner's phone comes from the record JSON: "Phone Number", else "Mobile Number".
                HashMap<String, String> fields = Utils.getHashMap(productDto.getJsonObj());
                // An empty or absent "Phone Number" value falls through to "Mobile Number"; if
                // both are empty the toast is shown.
                String phone = TextUtils.isEmpty(fields.get("Phone Number")) ? fields.get("Mobile Number") : fields.get("Phone Number");
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                } else {
                    Utils.toast("Phone number is not available", mContext);
                }
            }
        });

        chatBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires both a non-empty owner id and a non-empty name; if either is missing
                // the toast is shown.
                if (!TextUtils.isEmpty(ownerUserId) && !TextUtils.isEmpty(ownerName)){
                    Bundle bundle = new Bundle();
                    bundle.putString("SELECTED_USER_ID", ownerUserId);
                    // No profile picture is passed and the unread count is fixed at 1; the product
                    // name goes in as the chat header.
                    bundle.putString("SELECTED_USER_PROFPIC", "");
                    bundle.putString("SELECTED_USER_USERNAME", ownerName);
                    bundle.putLong("unreadCount",1);
                    bundle.putString(OnGoConstants.chatHeader,productDto.getProductName());
                    Intent chatActivityIntent = new Intent(ProductDetailActivity.this, ChatActivity.class);
                    chatActivityIntent.putExtras(bundle);
                    startActivity(chatActivityIntent);

                }else{
                    Utils.toast("User id doesn't exists", mContext);
                }
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        // Tab order follows the order of the addFragment calls: product, features, specification.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        // All three fragments get the same bundle, so each tab shows the same product description.
        bundle.putParcelable("Product", productDto);
        ProductFeatureFragment productFragment = new ProductFeatureFragment();
        ProductFeatureFragment featuresFragment = new ProductFeatureFragment();
        ProductFeatureFragment specificationFragment = new ProductFeatureFragment();
        productFragment.setArguments(bundle);
        featuresFragment.setArguments(bundle);
        specificationFragment.setArguments(bundle);
        adapter.addFragment(productFragment, getString(R.string.product));
        adapter.addFragment(featuresFragment, getString(R.string.features));
        adapter.addFragment(specificationFragment, getString(R.string.specification));
        viewPager.setAdapter(adapter);
    }
}
