/*
 * Shows a read-only preview of one sale post: a slider of its attachment images, a striped list of
 * its fields and, when the post belongs to someone else, buttons to call or chat with the owner.
 * The post JSON arrives as the "jsonObj" extra. When "isFrom" is "chat", the post is fetched by
 * job id from the getMasters service instead. setData parses the JSON through
 * SellDetailsPreviewPresenter into the shared attachments and fieldNames fields and the owner
 * details. onResume, or the fetch callback on the chat path, then rebuilds the field rows and the
 * slider from those fields.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.asynctasks.WebServices;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsPreviewActivity extends BaseActivity implements SellDetailsPreviewPresenter.SellPresenterListener {
    LinearLayout backIV;
    TextView titleTV;
    ImageView image1, image2, image3, image4, image5, image6;
    ImageView tempImage2, tempImage3, tempImage4, tempImage5, tempImage6;
    LinearLayout tempImage1, photosLL;
    LinearLayout linearLayout;
    View image_layout_incl;
    Context mContext;
    TextView equipmentForTV;
    LinearLayout equipmentForLL;
    private SliderLayout sliderLayout;
    private PagerIndicator customIndicator;
    /**
     * Image URLs from the presenter. They stay null until setData parses non-empty JSON, and
     * onResume skips the slider while they are null or empty.
     */
    List<String> attachments;
    /**
     * Maps each field label to its value. Rows are built in this map's iteration order, which a
     * HashMap does not fix.
     */
    HashMap<String, String> fieldNames;
    SellDetailsPreviewPresenter sellDetailsPreviewPresenter;
    private Button chatBTN, callBTN;
    private LinearLayout filterTV;
    TextView homeTV;

    String itemObj, productName;

    /**
     * Owner and post details read in setData. They start empty so the emptiness checks in the call
     * and chat handlers still work before any data loads.
     */
    private String postId = "", ownerUserId = "", ownerName = "", ownerPhone = "", userPhone = "", createdOn = "";
    /**
     * isFrom can become null when the extra is missing, which is why onCreate checks for null.
     * jobId is only used on the chat path.
     */
    private String isFrom = "", jobId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate. titleTV, which initViews assigns, is written
        // right after that call, so the views must already be looked up by then.
        setContentView(R.layout.sell_details_preview);
        super.onCreate(savedInstanceState);
        mContext = this;
        SharedPref.init(mContext);
        Bundle bundleValues = getIntent().getExtras();
        if (bundleValues != null) {
            itemObj = bundleValues.getString("jsonObj");
            productName = bundleValues.getString("productName");
            titleTV.setText(productName);
            isFrom = bundleValues.getString("isFrom");
            jobId = bundleValues.getString("jobId");
        }

        // Opened from a chat, the screen has only a job id and must fetch the post. Otherwise the
        // passed JSON is shown directly. With no extras at all, isFrom stays empty and setData
        // receives a null string, so every section stays empty.
        if (isFrom != null && isFrom.equalsIgnoreCase("chat")) {
            getPostDetails(jobId);
        } else {
            setData(itemObj);
        }
    }

    /**
     * Parses the post JSON into the fields that onResume and the button handlers use. It draws
     * only the date row and sets the button visibility, so callers must rebuild the rows and the
     * slider afterwards. A null or empty string skips all parsing but still replaces the
     * presenter.
     */
    private void setData(String itemObj) {
        sellDetailsPreviewPresenter = new SellDetailsPreviewPresenter(itemObj);

        if (!TextUtils.isEmpty(itemObj)) {
            attachments = sellDetailsPreviewPresenter.getAttachmentImages();
            fieldNames = sellDetailsPreviewPresenter.getFields();
        }

        //get post details
        JSONObject jsonObject;
        try {
            if (!TextUtils.isEmpty(itemObj)) {
                jsonObject = new JSONObject(itemObj);
                postId = Utils.checkJsonObjStr(jsonObject, "id");
                ownerUserId = Utils.checkJsonObjStr(jsonObject, "createdById");
                ownerName = Utils.checkJsonObjStr(jsonObject, "createdByFullName");
                // Phone Number is preferred. Mobile Number is the fallback when the first key is
                // missing or empty.
                ownerPhone = Utils.checkJsonObjStr(jsonObject, "Phone Number");
                if (TextUtils.isEmpty(ownerPhone)) {
                    ownerPhone = Utils.checkJsonObjStr(jsonObject, "Mobile Number");
                }
                createdOn = Utils.checkJsonObjStr(jsonObject, "createdOn");
                if (!TextUtils.isEmpty(createdOn)) {
                    // createdOn is reformatted with the two patterns passed to
                    // Utils.getFormattedDate. The date row stays hidden when the value is empty.
                    equipmentForTV.setText(Utils.getFormattedDate(createdOn, "hh:mm MMM dd, yyyy", "dd-MM-yyyy"));
                    equipmentForLL.setVisibility(View.VISIBLE);
                }

                // The buttons show only when the owner differs from the stored USER_ID, so users
                // get no call or chat option on their own posts. With no stored id, the default
                // empty string is compared.
                if (!ownerUserId.equalsIgnoreCase(SharedPref.read("USER_ID", ""))) {
                    chatBTN.setVisibility(View.VISIBLE);
                    callBTN.setVisibility(View.VISIBLE);
                } else {
                    chatBTN.setVisibility(View.GONE);
                    callBTN.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one disabled key/value row per shown entry into linearLayout. PackageName,
     * ItemCode, the phone variants and userImagePath get no row, and of these only Mobile Number
     * is kept, in userPhone. count starts at -1, so the first shown row is 0 and almost_white, and
     * rows then alternate with white. Hidden keys do not advance count: for A, Phone Number, B,
     * row A is almost_white and row B is white.
     */
    private void setLayoutFields(HashMap<String, String> fieldNames) {
        int count = -1;
        for (String name : fieldNames.keySet()) {
            String value = fieldNames.get(name);
            if (name.equalsIgnoreCase("About Business")) {
                try {
                    // About Business may hold HTML markup, which is turned into plain text so the
                    // tags are not shown literally.
                    value = String.valueOf(Html.fromHtml(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The row is inflated with no parent, so its root layout params are ignored. The
            // params built above are passed to addView instead.
            View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.inner_layout, null, false);
            EditText keyText = inflatedView.findViewById(R.id.keyText);
            LinearLayout mainLayoutLL = inflatedView.findViewById(R.id.mainLayoutLL);
            keyText.setEnabled(false);
            EditText valueText = inflatedView.findViewById(R.id.valueText);
            keyText.setText(name);
            if (!TextUtils.isEmpty(value)) {
                valueText.setText(Utils.getFormattedText(value.trim()));
            } else {
                valueText.setText("");
            }
            valueText.setEnabled(false);
            if (!name.equalsIgnoreCase("PackageName") && !name.equalsIgnoreCase("ItemCode") && !name.equalsIgnoreCase("Phone No") &&
                    !name.equalsIgnoreCase("Phone Number") && !name.equalsIgnoreCase("Mobile Number") && !name.equalsIgnoreCase("Reg Mobile Number")
                    && !name.equalsIgnoreCase("userImagePath")) {
                count++;
                if ((count % 2) == 0) {
                    keyText.setBackgroundColor(getResources().getColor(R.color.almost_white));
                    valueText.setBackgroundColor(getResources().getColor(R.color.almost_white));
                    mainLayoutLL.setBackgroundColor(getResources().getColor(R.color.almost_white));
                } else {
                    keyText.setBackgroundColor(getResources().getColor(R.color.white));
                    valueText.setBackgroundColor(getResources().getColor(R.color.white));
                    mainLayoutLL.setBackgroundColor(getResources().getColor(R.color.white));
                }
                linearLayout.addView(inflatedView, params);
            } else {
                if (name.equalsIgnoreCase("Mobile Number")) {
                    userPhone = fieldNames.get(name);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Rows and slider are rebuilt on every resume, and removeAllViews first keeps a return to
        // this screen from duplicating rows. On the chat path the data has not arrived yet at this
        // point, so getPostDetails repeats the rebuild when its response comes in.
        super.onResume();
        //set edit texts
        if (fieldNames != null) {
            if (fieldNames.size() > 0) {
                linearLayout.removeAllViews();
                setLayoutFields(fieldNames);
            }
        }
        if (attachments != null) {
            if (attachments.size() > 0) {
                initialiseSlider(attachments);
            }
        }
    }

    /**
     * Fills up to six slots, image1 to image6, in list order, each replacing its placeholder.
     * Slots beyond the list size keep their placeholder, and entries past the sixth are ignored.
     */
    public void onImageSelected(List<String> pickedImages) {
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
        for (int i = 0; i < pickedImages.size(); i++) {
            if (i == 0) {
                tempImage1.setVisibility(View.GONE);
                Utils.setVisibility(image1, View.VISIBLE);
                Utils.loadImage(image1, pickedImages.get(i), mContext);
            } else if (i == 1) {
                Utils.setVisibility(tempImage2, View.GONE);
                Utils.setVisibility(image2, View.VISIBLE);
                Utils.loadImage(image2, pickedImages.get(i), mContext);
            } else if (i == 2) {
                Utils.setVisibility(tempImage3, View.GONE);
                Utils.setVisibility(image3, View.VISIBLE);
                Utils.loadImage(image3, pickedImages.get(i), mContext);
            } else if (i == 3) {
                Utils.setVisibility(tempImage4, View.GONE);
                Utils.setVisibility(image4, View.VISIBLE);
                Utils.loadImage(image4, pickedImages.get(i), mContext);
            } else if (i == 4) {
                Utils.setVisibility(tempImage5, View.GONE);
                Utils.setVisibility(image5, View.VISIBLE);
                Utils.loadImage(image5, pickedImages.get(i), mContext);
            } else if (i == 5) {
                Utils.setVisibility(tempImage6, View.GONE);
                Utils.setVisibility(image6, View.VISIBLE);
                Utils.loadImage(image6, pickedImages.get(i), mContext);
            }
        }
    }

    @Override
    public void initViews() {
        image_layout_incl = findViewById(R.id.image_layout_incl);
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
        equipmentForTV = (TextView) findViewById(R.id.equipmentForTV);
        equipmentForLL = (LinearLayout) findViewById(R.id.equipmentForLL);

        sliderLayout = (SliderLayout) findViewById(R.id.sliderLayout);
        customIndicator = (PagerIndicator) findViewById(R.id.customIndicator);

        chatBTN = (Button) findViewById(R.id.chatBTN);
        callBTN = (Button) findViewById(R.id.callBTN);

        // Both buttons stay hidden until setData confirms that the post belongs to another user.
        chatBTN.setVisibility(View.GONE);
        callBTN.setVisibility(View.GONE);

        filterTV = (LinearLayout) findViewById(R.id.filterTV);
        homeTV = (TextView) findViewById(R.id.homeTV);
        // filterTV is shown here and leads back to HomeActivity.
        filterTV.setVisibility(View.VISIBLE);
        homeTV.setVisibility(View.GONE);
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
                // Calling requires the LOGGED_IN flag; a logged-out user only gets a toast.
                boolean isLoggedIn = SharedPref.read("LOGGED_IN", false);
                if (isLoggedIn) {
                    if (!TextUtils.isEmpty(ownerPhone)) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in and places no
                            // call, so no call permission is needed. The catch covers a device
                            // with no app to handle the intent.
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            dialIntent.setData(Uri.parse("tel:"+ownerPhone));
                            startActivity(dialIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.toast("Phone number is not available", mContext);
                    }
                } else {
                    Utils.toast(getString(R.string.login_to_continue), mContext);
                }
            }
        });

        chatBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chatting also requires the LOGGED_IN flag and a known owner id.
                boolean isLoggedIn = SharedPref.read("LOGGED_IN", false);
                if (isLoggedIn) {
                    if (!TextUtils.isEmpty(ownerUserId)) {
                        // productName is passed as the chat user name, and unreadCount is fixed at
                        // 1. Request code 1212 is matched in onActivityResult.
                        Bundle bundle = new Bundle();
                        bundle.putString("SELECTED_POST_ID", postId);
                        bundle.putString("SELECTED_USER_ID", ownerUserId);
                        bundle.putString("SELECTED_USER_PROFPIC", "");
                        bundle.putString("SELECTED_USER_USERNAME", productName);
                        bundle.putLong("unreadCount", 1);
                        Intent intent = new Intent(ProductDetailsPreviewActivity.this, ChatActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1212);
                    } else {
                        Utils.toast("User id doesn't exists", mContext);
                    }
                } else {
                    Utils.toast(getString(R.string.login_to_continue), mContext);
                }
            }
        });

        filterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HomeActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task, so
                // HomeActivity becomes the only screen left.
                finishAffinity();
            }
        });
    }

    /**
     * Rebuilds the slider from imageList, and removeAllSliders first keeps repeated calls from
     * stacking duplicate slides. Each slide opens ImageViewActivity with the whole list and its
     * own index, held in the final position variable so each listener keeps its own value. The
     * cast to ArrayList requires the list passed in to be an ArrayList.
     */
    private void initialiseSlider(List<String> imageList) {
        sliderLayout.removeAllSliders();
        for (int i = 0; i < imageList.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(mContext);
            String imageURL = imageList.get(i);
            if (!TextUtils.isEmpty(imageURL)) {
                sliderView.image(imageURL);
            } else {
                // An empty URL shows the no_image drawable instead, which keeps slide positions
                // aligned with list indexes.
                sliderView.image(R.drawable.no_image);
            }
            sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
            final int position = i;
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    Intent intent = new Intent(mContext, ImageViewActivity.class);
                    intent.putStringArrayListExtra("imageList", (ArrayList<String>) imageList);
                    intent.putExtra("SelectedImagePosition", position);
                    startActivity(intent);
                }
            });
            sliderLayout.addSlider(sliderView);
        }
        sliderLayout.setPagerTransformer(false, new BaseTransformer() {
            @Override
            protected void onTransform(View page, float position) {

            }
        });
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomIndicator(customIndicator);
        // 4000 ms between automatic slide changes.
        sliderLayout.setDuration(4000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the chat started with request code 1212 leads home, clearing the
        // task the same way filterTV does.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1212) {
                Intent intent = new Intent(mContext, HomeActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        }
    }

    /**
     * Fetches the post for jobId and, on success, runs the same setData and rebuild steps as
     * onCreate and onResume. A response counts only when status is 1 (a missing status reads as 0)
     * and the jobs array is non-empty; the first job is then used. A failed call or blank response
     * shows nothing, while an empty array shows a toast.
     */
    public void getPostDetails(String jobId) {
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=Posts&mallId=" + Utils.getMallId(mContext) + "&jobId=" + jobId;
        new WebServices(mContext).invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean status, String response) {
                if (status && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int statusNode = Utils.checkJsonObjInt(jsonObject, "status", 0);
                        if (statusNode == 1) {
                            JSONArray jsonArray = Utils.checkJsonArray(jsonObject, "jobs");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject postObj = jsonArray.getJSONObject(0);
                                setData(postObj.toString());
                                if (fieldNames != null) {
                                    if (fieldNames.size() > 0) {
                                        linearLayout.removeAllViews();
                                        setLayoutFields(fieldNames);
                                    }
                                }
                                if (attachments != null) {
                                    if (attachments.size() > 0) {
                                        initialiseSlider(attachments);
                                    }
                                }
                                // This path always comes from a chat, so the chat button is hidden
                                // again after setData may have shown it. The call button keeps the
                                // visibility setData chose.
                                chatBTN.setVisibility(View.GONE);
                            } else {
                                Utils.toast("Add is not available.", mContext);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
