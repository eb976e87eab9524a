/*
 * Parses a post's JSON string on request into what the preview needs: a list of image URLs and an
 * ordered map of displayable fields. Both public getters re-parse itemObj on every call and keep
 * no state besides that string. A JSONException is printed and returns whatever was collected
 * before it. If parsing fails at once, that is an empty result.
 */
package com.galtelor.loaderdozer.product.sale;

import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellDetailsPreviewPresenter {

    private String itemObj;

    public SellDetailsPreviewPresenter(String itemObj) {

        this.itemObj = itemObj;
    }

    public List<String> getAttachmentImages() {
        return getImageUrls();
    }


    private HashMap<String, String> getHashMap() {
        // A LinkedHashMap keeps fields in the order JSONObject.keys() returns them, and the
        // fragment renders rows in that order.
        HashMap<String, String> hashMap = new LinkedHashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(itemObj);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = jsonObject.get(key);
                // Only keys accepted by Utils.checkType become rows. Values containing "(" or "#"
                // are first reformatted by Utils.getFormattedText.
                if (Utils.checkType(key)) {
                    String text = String.valueOf(value);
                    if (text.contains("(") || text.contains("#")) {
                        text = Utils.getFormattedText(text);
                    }
                    hashMap.put(key,
                            text);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    private List<String> getImageUrls() {
        List<String> imageList = new ArrayList<>();
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        JSONObject attachment = null;
        try {
            jsonObject = new JSONObject(itemObj);
            // A missing "Attachments" key throws and yields an empty list. An empty array instead
            // yields one entry holding the Image_URL value, whatever checkJsonObjStr returns for
            // it.
            jsonArray = jsonObject.getJSONArray("Attachments");
            if (jsonArray.length() == 0) {
                imageList.add(Utils.checkJsonObjStr(jsonObject, "Image_URL"));
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    attachment = jsonArray.getJSONObject(i);
                    // Attachment URLs are added in array order, and the fragment maps that order
                    // onto image1 through image6.
                    imageList.add(String.valueOf(attachment.getString("URL")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageList;
    }

    public interface SellPresenterListener {
    }

    public HashMap<String, String> getFields() {
        return getHashMap();
    }
}
