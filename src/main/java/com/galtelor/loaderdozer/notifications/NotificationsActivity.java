/*
 * Shows the signed-in user's notification history as a paged list that supports pull-to-refresh. A
 * Pagination helper attached to the RecyclerView asks for page numbers, and getNotificationApi
 * fetches each one from the server. The response is parsed into NotificationsDto items, and the
 * record total is reported back to Pagination. onSuccessResponse then hands the page to
 * setDataToAdapter. The adapter is built on the first non-empty page and fed later pages through
 * updateData, so setting it to null starts the list over.
 */
package com.galtelor.loaderdozer.notifications;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.Pagination;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.adapter.NotificationAdapter;
import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {
    Context mContext;
    LinearLayout backLL;
    private RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;
    private TextView tvNotifications;
    TextView titleTV;
    /**
     * Drives paging. It starts from page 1 with a size of 10, receives the record total from each
     * response and is told how many items each page returned.
     */
    Pagination pagination;
    SwipeRefreshLayout swipeToRefresh;
    /**
     * Holds the most recently parsed notification entry. It is overwritten on each pass of the
     * parsing loop and is never cleared.
     */
    JSONObject notificationObj;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        mContext = this;
        SharedPref.init(mContext);
        backLL = findViewById(R.id.backLL);
        titleTV=findViewById(R.id.titleTV);
        recyclerView=findViewById(R.id.recyclerview);
        tvNotifications=findViewById(R.id.tvNotifications);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        titleTV.setText("Notifications");

        // Pagination calls back with the page number to load. The request goes out only when a
        // network is available; otherwise the user only sees a toast and nothing is requested.
        pagination = new Pagination(1, 10, recyclerView, new Pagination.PaginationListener() {
            @Override
            public void pageToCall(int newNextPageNo, int pageSizeToCall) {
                if (Utils.isNetworkAvailable(mContext)) {
                    // Only the page number is forwarded. The URL always asks for ten records,
                    // whatever pageSizeToCall holds.
                    getNotificationApi( newNextPageNo);
                } else {
                    Utils.toast("Please check your internet.", mContext);
                }
            }
        });
        pagination.setDefaultValues();

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Dropping the adapter makes the next non-empty page build a fresh adapter and
               // layout manager instead of appending to the old rows.
               notificationAdapter = null;
                pagination.setDefaultValues();
               // The spinner is cleared at once rather than after the reload's response arrives.
               swipeToRefresh.setRefreshing(false);
            }
        });


    }
    private void getNotificationApi(int pageNo){
        String baseUrl = Utils.getBaseUrl(mContext);
        // The user id comes from shared preferences and defaults to an empty string. For page 3
        // the query ends with "&pageSize=10&pageNumber=3".
        String finalUrl = baseUrl + "/services/getMasters?mallId=" + Utils.getMallsId(mContext) + "&type=NotificationsHistory&propSearch=UserId-"+ SharedPref.read("USER_ID", "")+"&pageSize=10&pageNumber="+pageNo;
        APICall apiCall = new APICall(null, finalUrl, mContext, true,
                new APICall.APIResponse() {
                    @Override
                    public void onResponse(String result) {
                        // A null or empty body only shows a retry toast. The list and the
                        // empty-state text are left as they were.
                        if (result != null && !result.isEmpty()) {
                            try {

                                JSONObject mainJsonObj = new JSONObject(result);
                                if (mainJsonObj.has("status")) {
                                    // Only status "1" carries data. Status "-1" shows the server's
                                    // message, and any other status is silently ignored.
                                    if (mainJsonObj.getString("status").equalsIgnoreCase("1")) {
                                        JSONArray jsonArray = mainJsonObj.getJSONArray("jobs");
                                        // An empty "jobs" array shows the empty-state text even
                                        // when earlier pages are already listed. It skips
                                        // onSuccessResponse, so Pagination hears nothing for that
                                        // page.
                                        if (jsonArray.length()>0){
                                            tvNotifications.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            List<NotificationsDto> listData=new ArrayList<>();
                                            for (int i=0;i<jsonArray.length();i++) {
                                                notificationObj= jsonArray.getJSONObject(i);
                                                NotificationsDto notificationsDto=new NotificationsDto();
                                                // String.valueOf turns a JSON null or a number into
                                                // text. A missing key throws and aborts the whole
                                                // page.
                                                notificationsDto.setTitle(String.valueOf(notificationObj.get("Title")));
                                                notificationsDto.setMessage(String.valueOf(notificationObj.get("Message")));
                                                listData.add(notificationsDto);
                                            }

                                            // If "totalNumRecords" is absent, Pagination is told
                                            // the total is 0.
                                            int totalNumOfRecords = Utils.checkJsonObjInt(mainJsonObj, "totalNumRecords", 0);
                                            if (pagination!=null)
                                                pagination.setTotalRecords(totalNumOfRecords);

                                            onSuccessResponse(listData);

                                        }else {
                                            tvNotifications.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility( View.GONE);
                                        }
                                    } else if (mainJsonObj.getString("status").equalsIgnoreCase("-1")) {
                                        if (mainJsonObj.has("msg")) {
                                            Utils.toast(mainJsonObj.getString("msg"), mContext);
                                        } else {
                                            Utils.toast("Cannot process the request. Please try after some time", mContext);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged, so a malformed response leaves the
                                // screen unchanged.
                                e.printStackTrace();
                            }
                        } else {
                            Utils.toast("Please try again after some time", mContext);
                        }
                    }
                });
        apiCall.execute();
    }
    public void onSuccessResponse(List<NotificationsDto> list) {
        // Called here only with a non-empty list. The scrolled flag is cleared and Pagination
        // learns how many items came back, for example 10 on a full page or 4 on a last partial
        // one.
        pagination.setIsScrolled(false);
        if (list != null) {
            pagination.stopPagination(list.size());

        } else {
            pagination.stopPagination(0);
        }
        setDataToAdapter(list);
    }
    /**
     * Chooses between building the list, appending to it, and the empty state. The choice depends
     * on whether the page has items and whether an adapter already exists.
     */
    private void setDataToAdapter(List<NotificationsDto> list) {
        if (list.size() > 0) {

            // On the first page, or the first page after a refresh, the adapter is created around
            // this page's list, and the activity is passed in as well.
            if (notificationAdapter == null) {
                recyclerView.setVisibility(View.VISIBLE);
                tvNotifications.setVisibility(View.GONE);
                notificationAdapter = new NotificationAdapter(mContext,list,this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(notificationAdapter);

            } else {

                // Later pages go through updateData, and then the whole list is redrawn.
                notificationAdapter.updateData(list);
                notificationAdapter.notifyDataSetChanged();

            }
        } else if (notificationAdapter == null) {

            // There are no items and nothing is shown yet, so the empty-state text replaces the
            // list.
            tvNotifications.setVisibility(View.VISIBLE);
            recyclerView.setVisibility( View.GONE);
        } else {
            // An empty page arrived after rows were already shown. The rows stay, and Pagination
            // is told that zero more items came back.
            pagination.setIsScrolled(true);
            pagination.stopPagination(0);

        }
    }
}
