/*
 * Fragment that shows one post's details read-only. The JSON in its "jsonObj" argument is passed
 * to SellDetailsPreviewPresenter, which supplies attachment URLs and a key/value field map.
 * onCreateView only gathers this data, and onResume renders it. onResume inflates one inner_layout
 * row per field into linearLayout and fills up to six image slots. Each slot pairs a placeholder
 * (tempImageN) with a real ImageView, and only one of the pair is visible at a time.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class SellDetailsPreview extends BaseFragment implements SellDetailsPreviewPresenter.SellPresenterListener {

    ImageView image1, image2, image3, image4, image5, image6;
    View image_layout_incl;
    LinearLayout photosLL;
    Context mContext;
    String itemObj;
    ImageView tempImage2, tempImage3, tempImage4, tempImage5, tempImage6;
    LinearLayout tempImage1;
    LinearLayout linearLayout;
    HashMap<String, String> fieldNames;
    /**
     * The presenter is created with itemObj even when it is null. It is only queried when itemObj
     * is non-empty.
     */
    SellDetailsPreviewPresenter sellDetailsPreviewPresenter;
    List<String> attachments;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sell_details_preview, container, false);
        initView(view);


        // mContext must be set before onResume, because setLayoutFields inflates rows through it
        // and onImageSelected passes it to the image loader.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemObj = bundle.getString("jsonObj");
        }
        sellDetailsPreviewPresenter = new SellDetailsPreviewPresenter(itemObj);
        // With no JSON argument, attachments and fieldNames stay null, and onResume then renders
        // nothing.
        if (!TextUtils.isEmpty(itemObj)) {
            attachments = sellDetailsPreviewPresenter.getAttachmentImages();
            fieldNames = sellDetailsPreviewPresenter.getFields();
        }

        return view;
    }

    private void setLayoutFields(HashMap<String, String> fieldNames) {
        // Rows appear in the map's iteration order. The presenter fills a LinkedHashMap, so this
        // is the order in which keys were inserted.
        for (String key : fieldNames.keySet()) {

            String value = fieldNames.get(key);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The row is inflated without a parent, and the MATCH_PARENT/WRAP_CONTENT params are
            // applied when it is added to linearLayout.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.inner_layout, null, false);
            EditText keyText = layout.findViewById(R.id.keyText);
            // The key cell is always disabled. The value cell is disabled only when it has text,
            // so an empty value shows blank and stays enabled.
            keyText.setEnabled(false);
            EditText valueText = layout.findViewById(R.id.valueText);
            keyText.setText(key);
            if (!TextUtils.isEmpty(value)) {
                // The displayed value passes through Utils.removeBracket; the map itself keeps the
                // unmodified text.
                valueText.setText(Utils.removeBracket(value));
                valueText.setEnabled(false);
            } else {
                valueText.setText("");
            }
            linearLayout.addView(layout, params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; setLayoutFields only appends, so linearLayout is cleared first.
        if(fieldNames!=null && fieldNames.size()>0) {
            linearLayout.removeAllViews();
            setLayoutFields(fieldNames);
        }
        // The images are applied only when at least one URL exists. Otherwise the slots keep their
        // layout defaults.
        if (!(attachments == null || attachments.size() <= 0)) {
            onImageSelected(attachments);
        }
    }

    /**
     * All six slots are reset to their placeholder first, then each path is loaded into the slot
     * matching its index. For example, with 2 URLs, image1 and image2 show the loaded images while
     * slots 3 to 6 keep placeholders. Any path past the sixth is ignored, because only indices 0
     * to 5 are matched.
     */
    public void onImageSelected(List<String> imagePathsList) {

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

        for (int i = 0; i < imagePathsList.size(); i++) {
            if (i == 0) {
                tempImage1.setVisibility(View.GONE);
                Utils.setVisibility(image1, View.VISIBLE);
                Utils.loadImage(image1, imagePathsList.get(i), mContext);
            } else if (i == 1) {
                Utils.setVisibility(tempImage2, View.GONE);
                Utils.setVisibility(image2, View.VISIBLE);
                Utils.loadImage(image2, imagePathsList.get(i), mContext);
            } else if (i == 2) {
                Utils.setVisibility(tempImage3, View.GONE);
                Utils.setVisibility(image3, View.VISIBLE);
                Utils.loadImage(image3, imagePathsList.get(i), mContext);
            } else if (i == 3) {
                Utils.setVisibility(tempImage4, View.GONE);
                Utils.setVisibility(image4, View.VISIBLE);
                Utils.loadImage(image4, imagePathsList.get(i), mContext);
            } else if (i == 4) {
                Utils.setVisibility(tempImage5, View.GONE);
                Utils.setVisibility(image5, View.VISIBLE);
                Utils.loadImage(image5, imagePathsList.get(i), mContext);

            } else if (i == 5) {
                Utils.setVisibility(tempImage6, View.GONE);
                Utils.setVisibility(image6, View.VISIBLE);
                Utils.loadImage(image6, imagePathsList.get(i), mContext);
            }
        }
    }

    /**
     * This runs at the start of onCreateView, so every view field is bound before onResume uses
     * linearLayout and the image slots.
     */
    @Override
    public void initView(View view) {
        image_layout_incl = view.findViewById(R.id.image_layout_incl);
        photosLL = view.findViewById(R.id.photosLL);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);
        image4 = view.findViewById(R.id.image4);
        image5 = view.findViewById(R.id.image5);
        image6 = view.findViewById(R.id.image6);
        tempImage2 = view.findViewById(R.id.tempImage2);
        tempImage3 = view.findViewById(R.id.tempImage3);
        tempImage4 = view.findViewById(R.id.tempImage4);
        tempImage5 = view.findViewById(R.id.tempImage5);
        tempImage6 = view.findViewById(R.id.tempImage6);
        tempImage1 = view.findViewById(R.id.tempImage1);
        linearLayout = view.findViewById(R.id.linear_layout);
    }

    @Override
    public void initListeners() {

    }

}
