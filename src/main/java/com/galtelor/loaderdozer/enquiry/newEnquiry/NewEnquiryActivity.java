/*
 * Shows one enquiry passed in the launching intent, lists its comment thread, and lets the user
 * reply or dial the enquirer. onCreate reads the parcelled enquiry, fills the header views and
 * hands the enquiry's JSON to setComments, which builds the reply adapter. A reply goes from
 * replyToComment through NewEnquiryPresenter to NewEnquiryDataSource. The result comes back on
 * onResponse, which clears the input and prepends the new comment. Views are bound in initViews
 * and wired in registerListeners, and the fields they set must be in place before onCreate fills
 * them.
 */
package com.galtelor.loaderdozer.enquiry.newEnquiry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.enquiry.tab.EnquiryDto;
import com.galtelor.loaderdozer.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEnquiryActivity extends BaseActivity implements View.OnClickListener, NewEnquiryPresenter.NewEnquiryInterface {

    CircleImageView profileIV;
    TextView name, postDate, contactNum, commentMsg, place, noCommentTv, titleTV;
    ImageView callImg;
    Context mContext;
    RecyclerView recycler_view;
    /**
     * The enquiry on show. It is null when the intent has no extras or no "enquiryObj"; then the
     * header stays empty, and both reply and call take their failure paths.
     */
    EnquiryDto enquiryDto;
    Button replyBtn;
    EditText commentET;
    NewEnquiryPresenter newEnquiryPresenter;
    /**
     * Null until setComments finds at least one comment; otherwise onResponse creates it on the
     * first successful reply.
     */
    NewEnquiryReplyAdapter newEnquiryReplyAdapter;
    LinearLayout backIV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. titleTV and the header fields used below come
        // from initViews, so they must already be bound when this method reaches them.
        setContentView(R.layout.fragment_new_enquiry);
        mContext = this;
        super.onCreate(savedInstanceState);

        newEnquiryPresenter = new NewEnquiryPresenter(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enquiryDto = bundle.getParcelable("enquiryObj");
        }

        titleTV.setText(getResources().getString(R.string.enquiry));

        if (enquiryDto != null) {
            name.setText(enquiryDto.getName());
            contactNum.setText(enquiryDto.getPhone());
            commentMsg.setText(enquiryDto.getMessage());
            place.setText(enquiryDto.getLocation());

            String strDateFormated = Utils.getFormattedDate(enquiryDto.getCreatedOn(), "HH:mm MMM dd, yyyy", "dd-MM-yy");
            postDate.setText(strDateFormated);

            // The thread arrives as a raw JSON string on the enquiry rather than as a list, so it
            // is parsed here.
            setComments(enquiryDto.getJsonObj());
        }

    }

    /**
     * Parses an object holding a "jobComments" array and shows either the list or the no-comment
     * text. An empty string leaves both views as the layout defines them, and bad JSON only logs
     * the stack trace, so in both cases the adapter stays null.
     */
    private void setComments(String jsonObj) {
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject obj = new JSONObject(jsonObj);
                JSONArray jobCommentsArray = Utils.checkJsonArray(obj, "jobComments");
                if (jobCommentsArray != null && jobCommentsArray.length() > 0) {
                    recycler_view.setVisibility(View.VISIBLE);
                    noCommentTv.setVisibility(View.GONE);

                    ArrayList<EnquiryDto> jobCommentsList = new ArrayList<>();
                    for (int i = 0; i < jobCommentsArray.length(); i++) {
                        JSONObject commentObj = jobCommentsArray.getJSONObject(i);
                        // This local shadows the enquiryDto field. Each comment becomes its own
                        // EnquiryDto, carrying the poster id that the adapter compares with the
                        // stored USER_ID.
                        EnquiryDto enquiryDto = new EnquiryDto();
                        enquiryDto.setName(Utils.checkJsonObjStr(commentObj, "postedBy_Name"));
                        enquiryDto.setMessage(Utils.checkJsonObjStr(commentObj, "comment"));
                        enquiryDto.setCreatedOn(Utils.checkJsonObjStr(commentObj, "time"));
                        enquiryDto.setProfileImage(Utils.checkJsonObjStr(commentObj, "logo"));
                        enquiryDto.setCreatedById(Utils.checkJsonObjStr(commentObj, "postedBy_Id"));

                        jobCommentsList.add(enquiryDto);
                    }

                    newEnquiryReplyAdapter = new NewEnquiryReplyAdapter(mContext, jobCommentsList);
                    recycler_view.setAdapter(newEnquiryReplyAdapter);
                    recycler_view.scrollToPosition(newEnquiryReplyAdapter.getItemCount());
                } else {
                    recycler_view.setVisibility(View.GONE);
                    noCommentTv.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    protected void initViews() {
        profileIV = findViewById(R.id.profileIV);
        name = findViewById(R.id.name);
        postDate = findViewById(R.id.postDate);
        contactNum = findViewById(R.id.contactNum);
        commentMsg = findViewById(R.id.commentMsg);
        place = findViewById(R.id.place);
        callImg = findViewById(R.id.callImg);
        noCommentTv = findViewById(R.id.noCommentTv);

        recycler_view = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout draws item 0 at the bottom, so the comment that onResponse prepends at
        // index 0 appears nearest the input field.
        linearLayoutManager.setReverseLayout(true);
        recycler_view.setLayoutManager(linearLayoutManager);

        commentET = findViewById(R.id.commentET);

        replyBtn = findViewById(R.id.replyBtn);
        backIV = findViewById(R.id.backIV);
        titleTV = findViewById(R.id.titleTV);
    }

    @Override
    protected void registerListeners() {
        replyBtn.setOnClickListener(this);
        callImg.setOnClickListener(this);
        backIV.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.replyBtn:
                replyToComment();
                break;
            case R.id.backIV:
                onBackPressed();
                break;
            case R.id.callImg:
                // A missing enquiry and a missing phone number both end in the toast instead of an
                // empty dial.
                String number = enquiryDto != null ? enquiryDto.getPhone() : "";
                if (!TextUtils.isEmpty(number)) {
                    doCall(number);
                } else {
                    Utils.toast("Phone number is not available", mContext);
                }
                break;
        }
    }

    private void doCall(String number) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // The catch covers the case where no app handles the intent.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is sent as typed, even when empty. The field is cleared only after onResponse
     * reports success. Without an enquiry nothing is sent and the failure toast is shown.
     */
    private void replyToComment() {
        if (enquiryDto == null) {
            onResponse(false, null);
            return;
        }
        String reply = commentET.getText().toString();
        String jobId = enquiryDto.getId();
        // The job id is the enquiry's id; the result arrives later at onResponse, by way of the
        // presenter.
        newEnquiryPresenter.replyToComment(mContext, jobId, reply);
    }

    @Override
    public void onResponse(Boolean success, EnquiryDto enquiryDto) {
        // success is boxed from the data source's primitive boolean, so on that path it is never
        // null.
        if (success) {
            commentET.setText("");
            // The adapter is still null when the enquiry had no comments at load time, so the
            // first reply creates an empty one and shows the list in place of the no-comment text.
            if (newEnquiryReplyAdapter == null) {
                newEnquiryReplyAdapter = new NewEnquiryReplyAdapter(mContext, new ArrayList<EnquiryDto>());
                recycler_view.setAdapter(newEnquiryReplyAdapter);
                recycler_view.setVisibility(View.VISIBLE);
                noCommentTv.setVisibility(View.GONE);
            }
            // updateArray only inserts at index 0; the full notify that follows is what makes the
            // list redraw.
            newEnquiryReplyAdapter.updateArray(enquiryDto);
            newEnquiryReplyAdapter.notifyDataSetChanged();
            recycler_view.scrollToPosition(newEnquiryReplyAdapter.getItemCount());
        } else {
            Utils.toast("Please try again.", mContext);
        }
    }

}
