/*
 * Shows one operator listing that arrives as a JSON string extra. onCreate parses that string into
 * an ordered map of labelled fields, a one-entry image list and the owner's id, name and phone.
 * onResume turns the map into read-only rows with alternating colours, and the image list into a
 * slider whose slides open a full-screen viewer. The call and chat buttons use the owner data
 * captured in onCreate. They are shown only when the owner id differs from the stored user id, and
 * they act only while the stored login flag is set.
 */
package com.galtelor.loaderdozer.operator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.galtelor.firebasechatlib.activities.ChatActivity;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.product.sale.ImageViewActivity;
import com.galtelor.loaderdozer.product.sale.SellDetailsPreviewPresenter;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorDetailsPreviewActivity extends BaseActivity implements SellDetailsPreviewPresenter.SellPresenterListener {

    LinearLayout backIV;
    LinearLayout photosLL;
    Context mContext;

    /**
     * Raw listing JSON from the "jsonObj" extra; it stays null when the intent has no extras.
     */
    String itemObj;
    LinearLayout linearLayout;
    /**
     * Label-to-value rows in display order; it stays null if itemObj is empty or the JSON fails to
     * parse, and then onResume builds no rows.
     */
    LinkedHashMap<String, String> fieldNames;

    /**
     * Image URLs for the slider; it is created only when itemObj is non-empty.
     */
    List<String> attachments;
    LinearLayout tempImage1;
    ImageView image1;
    ImageView tempImage2;
    ImageView image2;

    ImageView tempImage3;
    ImageView image3;
    ImageView tempImage4;
    ImageView image4;

    ImageView tempImage5;
    ImageView image5;
    ImageView tempImage6;
    ImageView image6;
    TextView titleTV;
    SellDetailsPreviewPresenter sellDetailsPreviewPresenter;
    String productName;
    private SliderLayout sliderLayout;
    private PagerIndicator customIndicator;
    private Button callBTN,chatBTN;
    /**
     * These start as empty strings and keep those values when itemObj is empty or cannot be
     * parsed.
     */
    private String ownerUserId = "",ownerName="",ownerPhone="";
    View image_layout_incl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and titleTV, chatBTN and callBTN are
        // dereferenced further down, so they must already be bound from initViews by then.
        setContentView(R.layout.sell_details_preview);
        super.onCreate(savedInstanceState);
        mContext = OperatorDetailsPreviewActivity.this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            itemObj = bundle.getString("jsonObj");
            productName = bundle.getString("productName");
            titleTV.setText(productName);
        }

        sellDetailsPreviewPresenter = new SellDetailsPreviewPresenter(itemObj);

        if (!TextUtils.isEmpty(itemObj)) {
            // Created as an ArrayList, which the cast in initialiseSlider relies on when it passes
            // this list to the image viewer.
            attachments = new ArrayList<>();
            try {
                JSONObject obj = new JSONObject(itemObj);

                String firstName = Utils.checkJsonObjStr(obj, "firstName");
                String lastName = Utils.checkJsonObjStr(obj, "lastName");
                // The listing contributes exactly one image entry; if that entry is empty, the
                // slider shows the no_image placeholder for it.
                attachments.add(Utils.checkJsonObjStr(obj, "Image"));
                String equipmentHandled = Utils.checkJsonObjStr(obj, "Type Of Equipment Handled");
                String experience = Utils.checkJsonObjStr(obj, "Years Of Experience");
                String existingLocation = Utils.checkJsonObjStr(obj, "Existing Location");
                String states = Utils.checkJsonObjStr(obj, "States");
                String districts = Utils.checkJsonObjStr(obj, "Districts");
                String preferredLocations = Utils.checkJsonObjStr(obj, "Preferred Locations");

                // A LinkedHashMap keeps insertion order, so rows appear in the order put here
                // (Preferred Locations before Existing Location), not in the order the values were
                // read.
                fieldNames = new LinkedHashMap<>();
                fieldNames.put("First Name",firstName);
                fieldNames.put("Last Name",lastName);
                // Only the equipment value goes through Utils.getFormattedText; every value later
                // goes through Utils.removeBracket when it is displayed.
                fieldNames.put("Equipment Handled",Utils.getFormattedText(equipmentHandled));
                fieldNames.put("Experience",experience);
                fieldNames.put("Preferred Locations", preferredLocations);
                fieldNames.put("Existing Location", existingLocation);
                fieldNames.put("States", states);
                fieldNames.put("Districts", districts);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Owner data is parsed separately from the display fields; if parsing fails, the owner
        // fields keep their empty defaults and the comparison below uses them.
        try{
            if (!TextUtils.isEmpty(itemObj)) {
                JSONObject obj = new JSONObject(itemObj);
                ownerUserId = Utils.checkJsonObjStr(obj, "UserId");
                ownerName = Utils.checkJsonObjStr(obj, "Name");
                ownerPhone = Utils.checkJsonObjStr(obj, "Phone Number");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Contact buttons are hidden on the user's own listing
        if (!ownerUserId.equalsIgnoreCase(SharedPref.read("USER_ID", ""))) {
            chatBTN.setVisibility(View.VISIBLE);
            callBTN.setVisibility(View.VISIBLE);
        }
        else {
            chatBTN.setVisibility(View.GONE);
            callBTN.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates one inner_layout row per map entry, in the map's iteration order, and appends it to
     * linearLayout. Keys PackageName, ItemCode and Phone No are never added. The caller must clear
     * linearLayout first to avoid duplicate rows.
     */
    private void setLayoutFields(HashMap<String, String> fieldNames) {
        int index = -1;
        for (String key : fieldNames.keySet()) {
            String value = fieldNames.get(key);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Inflated without a parent; the match-parent/wrap-content params are applied when the
            // row is added below.
            View innerView = LayoutInflater.from(mContext).inflate(R.layout.inner_layout, null, false);

            EditText keyText = innerView.findViewById(R.id.keyText);
            LinearLayout mainLayoutLL = innerView.findViewById(R.id.mainLayoutLL);
            keyText.setEnabled(false);
            EditText valueText = innerView.findViewById(R.id.valueText);
            keyText.setText(key);
            // A non-empty value is shown with brackets removed and is locked; an empty value gets
            // blank text and keeps the enabled state the row was inflated with.
            if (!TextUtils.isEmpty(value)) {
                valueText.setText(Utils.removeBracket(value));
                valueText.setEnabled(false);
            } else {
                valueText.setText("");
            }


            // Alternate row colours for the displayed fields
            if (!key.equalsIgnoreCase("PackageName") && !key.equalsIgnoreCase("ItemCode") && !key.equalsIgnoreCase("Phone No")) {
                // index advances only for rows that are shown. For keys A, ItemCode, B: A gets
                // index 0 (almost_white) and B gets index 1 (white), so skipped keys do not break
                // the alternation.
                index++;
                if (index % 2 == 0) {
                    keyText.setBackgroundColor(getResources().getColor(R.color.almost_white));
                    valueText.setBackgroundColor(getResources().getColor(R.color.almost_white));
                    mainLayoutLL.setBackgroundColor(getResources().getColor(R.color.almost_white));

                } else {
                    keyText.setBackgroundColor(getResources().getColor(R.color.white));
                    valueText.setBackgroundColor(getResources().getColor(R.color.white));
                    mainLayoutLL.setBackgroundColor(getResources().getColor(R.color.white));

                }
                linearLayout.addView(innerView, params);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows are cleared before rebuilding, so each resume replaces the list instead of
        // appending a second copy.
        if (fieldNames != null && fieldNames.size() > 0) {
            linearLayout.removeAllViews();
            setLayoutFields(fieldNames);
        }
        if (attachments != null && attachments.size() > 0) {
            // Runs on every resume; initialiseSlider clears the old slides first.
            initialiseSlider(attachments);
        }
    }

    /**
     * Fills six fixed image slots in order. Every slot is first reset to its placeholder, so
     * shrinking the list hides images left over from a previous call. With 2 URLs, image1 and
     * image2 are shown and slots 3 to 6 show placeholders.
     */
    public void onImageSelected(List<String> imgURLs) {
        // Reset every slot to its placeholder first
        tempImage1.setVisibility(View.VISIBLE);
        Utils.setVisibility(image1, View.GONE);

        Utils.setVisibility(tempImage2, View.VISIBLE);
        Utils.setVisibility(image2, View.GONE);

        Utils.setVisibility(tempImage3, View.VISIBLE);
        Utils.setVisibility(image3, View.GONE);

        Utils.setVisibility(tempImage4, View.VISIBLE);
        Utils.setVisibility(image4, View.GONE);

        Utils.setVisibility(tempImage5, View.VISIBLE);
        Utils.setVisibility(image5, View.GONE);

        Utils.setVisibility(tempImage6, View.VISIBLE);
        Utils.setVisibility(image6, View.GONE);


        // URLs past index 5 match no branch and are ignored.
        for (int i = 0; i < imgURLs.size(); i++) {
            if (i == 0) {
                tempImage1.setVisibility(View.GONE);
                Utils.setVisibility(image1, View.VISIBLE);
                Utils.loadImage(image1, imgURLs.get(i), mContext);

            } else if (i == 1) {
                Utils.setVisibility(tempImage2, View.GONE);
                Utils.setVisibility(image2, View.VISIBLE);
                Utils.loadImage(image2, imgURLs.get(i), mContext);

            } else if (i == 2) {
                Utils.setVisibility(tempImage3, View.GONE);
                Utils.setVisibility(image3, View.VISIBLE);
                Utils.loadImage(image3, imgURLs.get(i), mContext);

            } else if (i == 3) {
                Utils.setVisibility(tempImage4, View.GONE);
                Utils.setVisibility(image4, View.VISIBLE);
                Utils.loadImage(image4, imgURLs.get(i), mContext);

            } else if (i == 4) {
                Utils.setVisibility(tempImage5, View.GONE);
                Utils.setVisibility(image5, View.VISIBLE);
                Utils.loadImage(image5, imgURLs.get(i), mContext);

            } else if (i == 5) {
                Utils.setVisibility(tempImage6, View.GONE);
                Utils.setVisibility(image6, View.VISIBLE);
                Utils.loadImage(image6, imgURLs.get(i), mContext);

            }
        }

    }

    @Override
    public void initViews() {

        image_layout_incl=findViewById(R.id.image_layout_incl);
        photosLL = (LinearLayout) findViewById(R.id.photosLL);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);
        image5 = (ImageView) findViewById(R.id.image5);
        image6 = (ImageView) findViewById(R.id.image6);
        tempImage2 = (ImageView) findViewById(R.id.tempImage2);
        tempImage3 = (ImageView) findViewById(R.id.tempImage3);
        tempImage4 = (ImageView) findViewById(R.id.tempImage4);
        tempImage5 = (ImageView) findViewById(R.id.tempImage5);
        tempImage6 = (ImageView) findViewById(R.id.tempImage6);

        tempImage1 = (LinearLayout) findViewById(R.id.tempImage1);
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);

        backIV = (LinearLayout) findViewById(R.id.backIV);
        titleTV = (TextView) findViewById(R.id.titleTV);
        sliderLayout = (SliderLayout) findViewById(R.id.sliderLayout);
        customIndicator = (PagerIndicator) findViewById(R.id.customIndicator);
        chatBTN = (Button) findViewById(R.id.chatBTN);
        callBTN = (Button) findViewById(R.id.callBTN);

    }

    @Override
    protected void registerListeners() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        callBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read from SharedPref with false as its default, so an unset
                // flag counts as logged out.
                if (SharedPref.read("LOGGED_IN", false)) {
                    if(!TextUtils.isEmpty(ownerPhone)){
                        Intent intent;
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call. Any exception from starting it is caught
                            // and printed.
                            intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + ownerPhone));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else {
                        Utils.toast("Phone number is not available",mContext);
                    }

                } else {
                    Utils.toast(getString(R.string.login_to_continue), mContext);
                }
            }
        });
        chatBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPref.read("LOGGED_IN", false)) {
                    // Chat needs the owner's user id; it is passed as SELECTED_USER_ID to
                    // ChatActivity.
                    if(!TextUtils.isEmpty(ownerUserId)){
                        Bundle bundle = new Bundle();
                        bundle.putString("SELECTED_USER_ID", ownerUserId);
                        bundle.putString("SELECTED_USER_PROFPIC", "");
                        // The chat screen receives the owner's name from the listing, along with
                        // an empty profile picture.
                        bundle.putString("SELECTED_USER_USERNAME", ownerName);
                        bundle.putLong("unreadCount", 1);
                        Intent intent = new Intent(OperatorDetailsPreviewActivity.this, ChatActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Utils.toast("User id doesn't exists",mContext);
                    }

                } else {
                    Utils.toast(getString(R.string.login_to_continue), mContext);
                }
            }
        });
    }

    /**
     * Replaces all slides with one DefaultSliderView per entry, turns off auto-cycling and
     * attaches the layout's custom indicator. Tapping a slide opens ImageViewActivity with the
     * whole list and that slide's index.
     */
    private void initialiseSlider(final List<String> bannersList) {
        sliderLayout.removeAllSliders();
        for (int i = 0; i < bannersList.size(); i++) {

            DefaultSliderView sliderView = new DefaultSliderView(mContext);
            final String imageUrl = bannersList.get(i);
            // An empty URL falls back to the no_image drawable, so the slide count always equals
            // the list size.
            if (!TextUtils.isEmpty(imageUrl)) {
                sliderView.image(imageUrl);
            } else {
                sliderView.image(R.drawable.no_image);
            }
            sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
            // The loop index is copied to a final local for the listener; tapping the third slide
            // sends SelectedImagePosition 2.
            final int slidePosition = i;
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    Intent intent = new Intent(mContext, ImageViewActivity.class);
                    // The cast succeeds for the list built in onCreate, because attachments is
                    // created as an ArrayList.
                    intent.putStringArrayListExtra("imageList", ((ArrayList<String>) bannersList));
                    intent.putExtra("SelectedImagePosition", slidePosition);
                    startActivity(intent);
                }
            });
            sliderLayout.addSlider(sliderView);
        }
        // Slides change only when the user swipes.
        sliderLayout.stopAutoCycle();
        sliderLayout.setPagerTransformer(false, new BaseTransformer() {
            @Override
            protected void onTransform(View view, float v) {

            }
        });
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomIndicator(customIndicator);
    }

}
