/*
 * Fetches the server's masters list and turns it into PostAddsDto items for a listener.
 * getPostAddsList builds a getMasters URL, filtered by type or by the stored user id and always
 * scoped to the mall id, and sends it through WebServices. In the callback the JSON is parsed, and
 * a non-empty "jobs" array is cached in SharedPref as raw text, converted by getPostAddsListDTO
 * and handed to the listener. The listener is called only when the response has status 1. A failed
 * call, an empty body, any other status or unparseable JSON produces no callback at all.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.asynctasks.WebServices;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostAddsDataSource {

    /**
     * May be null; every call through it is guarded.
     */
    private PostAddsDataListener listener;

    public PostAddsDataSource(PostAddsDataListener listener){
        this.listener = listener;
    }

    public void getPostAddsList(Context mContext, String localType) {
        String url = "";
     //if tramsfering any type then separate url to get type master or common master using mall id
        if (!TextUtils.isEmpty(localType)){
            // For example, localType "ProductCategories" gives
            // ".../Services/getMasters?type=ProductCategories&mallId=" followed by the mall id.
            url = Utils.getBaseUrl(mContext) + "/Services/getMasters?type="+localType+"&mallId="+Utils.getMallId(mContext);
        }else{
            // An empty or null localType queries by consumer id instead, taken from the stored
            // USER_ID. If nothing is stored, that id is an empty string.
            url = Utils.getBaseUrl(mContext)  + "/Services/getMasters?consumerId=" + SharedPref.read("USER_ID","")+"&mallId="+Utils.getMallId(mContext);
        }

      //get response from web services
        WebServices webServices = new WebServices(mContext);
        webServices.invokeWebService(null, url, true, new WebServices.WSResponse() {
            @Override
            public void onResponse(boolean status, String jsonResponse) {
                if (status){
                    if (!TextUtils.isEmpty(jsonResponse)) {
                        try {
                            JSONObject result = new JSONObject(jsonResponse);

                            // A missing status defaults to 0, which is handled like a failed
                            // request.
                            int responseStatus = Utils.checkJsonObjInt(result,"status",0);
                            if (responseStatus == 1){
                                JSONArray jobs = Utils.checkJsonArray(result,"jobs");

                            // if jobs array is not empty then cache it and pass the parsed list on
                                if (jobs != null && jobs.length() > 0){
                                    SharedPref.write(OnGoConstants.PREF_POST_ADDS_ARRAY,jobs.toString());
                                    ArrayList<PostAddsDto> postAdds = getPostAddsListDTO(jobs);
                                    if (listener != null){
                                        listener.onResponse(postAdds);
                                    }
                                }else{
                                    if (listener != null){
                                        listener.onResponse(new ArrayList<>());
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

    }

    // parse the masters array into post type items
    private ArrayList<PostAddsDto> getPostAddsListDTO(JSONArray jobs) {
        ArrayList<PostAddsDto> postAddsDtos = new ArrayList<>();
        // Elements are parsed one at a time. One that fails with a JSONException is logged and
        // left out, and the rest are still returned.
        for (int i=0; i<jobs.length(); i++){
            PostAddsDto postAddsDto = new PostAddsDto();
            try {
                JSONObject obj = jobs.getJSONObject(i);

                postAddsDto.setId(Utils.checkJsonObjInt(obj,"id",0));
                postAddsDto.setItemCode(Utils.checkJsonObjStr(obj,"ItemCode"));
                postAddsDto.setJobTypeName(Utils.checkJsonObjStr(obj,"jobTypeName"));
                postAddsDto.setName(Utils.checkJsonObjStr(obj,"Name"));
                // This key contains a space and must match the server's field name exactly.
                postAddsDto.setDisplayName(Utils.checkJsonObjStr(obj,"Display Name"));

                String description = Utils.checkJsonObjStr(obj,"Description");
                postAddsDto.setDescription(description);
                postAddsDto.setImage_URL(Utils.checkJsonObjStr(obj,"Image_URL"));


                // Both flags come from case-sensitive substring checks on the description and are
                // independent. A description such as "Menu,PostAnAdd" sets both, and one with
                // neither word sets none.
                if (description.contains("Menu")){
                    postAddsDto.setMenu(true);
                }

                if (description.contains("PostAnAdd")){
                    postAddsDto.setPostList(true);
                }

                postAddsDtos.add(postAddsDto);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return postAddsDtos;
    }

    /**
     * Receives the parsed list on success, possibly empty.
     */
    public interface PostAddsDataListener {
        void onResponse(ArrayList<PostAddsDto> postAdds);
    }
}
