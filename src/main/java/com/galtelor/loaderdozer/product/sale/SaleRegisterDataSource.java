/*
 * getServiceFields builds the request URL and runs an APICall GET with a progress dialog. On the
 * UI thread it checks the answer's status, and getServiceFieldsList turns each entry of "fields"
 * into a ServiceFieldsDto, with its allowed values as MyMap pairs. The listener is called once per
 * getServiceFields call. For a null or empty type that call happens at once, on the caller's
 * thread, and no request is sent.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.serviceForm.MyMap;
import com.galtelor.loaderdozer.serviceForm.ServiceFieldsDto;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the definition of a post type's form. The listener always gets a list, in form order;
 * it is empty when the type is null, the call fails or the answer cannot be read.
 */
public class SaleRegisterDataSource {

    private Context mContext;
    private SaleRegisterDataSourceListener listener;

    public SaleRegisterDataSource(Context mContext, SaleRegisterDataSourceListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * GET /Services/getServiceFields?type=&mallId= answers
     * {"status":"1","fields":[{"name","type","mandatory","multiselect","allowedValues",
     * "allowedValuesResults":[{"key","value"}],"dependentFields"}]}.
     */
    public void getServiceFields(String type) {
        if (TextUtils.isEmpty(type)) {
            listener.onResponse(new ArrayList<ServiceFieldsDto>());
            return;
        }
        // type and mallId go into the query unencoded. APICall only turns spaces into %20, so a
        // type "a b" is sent as "a%20b".
        String url = Utils.getBaseUrl(mContext) + "/Services/getServiceFields?type=" + type + "&mallId=" + Utils.getMallId(mContext);
        // Null params and no files make APICall send a GET, and true shows the progress dialog.
        APICall apiCall = new APICall(null, url, mContext, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String response) {
                ArrayList<ServiceFieldsDto> fields = new ArrayList<>();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // Only status "1" (compared ignoring case) gives fields. Any other status
                        // leaves the empty list.
                        if (Utils.checkJsonObjStr(result, "status").equalsIgnoreCase("1")) {
                            fields = getServiceFieldsList(Utils.checkJsonArray(result, "fields"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every answer, including a null one from a failed request, so the
                // listener never waits forever.
                listener.onResponse(fields);
            }
        });
        apiCall.execute();
    }

    // a field that cannot be read is left out; the others keep their order
    private ArrayList<ServiceFieldsDto> getServiceFieldsList(JSONArray jsonArray) {
        // A missing "fields" array gives an empty list.
        ArrayList<ServiceFieldsDto> fields = new ArrayList<>();
        if (jsonArray == null) {
            return fields;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, for example a number or
            // a string.
            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ServiceFieldsDto serviceFieldsDto = new ServiceFieldsDto();
            serviceFieldsDto.setName(Utils.checkJsonObjStr(obj, "name"));
            serviceFieldsDto.setType(Utils.checkJsonObjStr(obj, "type"));
            serviceFieldsDto.setMandatory(Utils.checkJsonObjStr(obj, "mandatory"));
            serviceFieldsDto.setMultiselect(Utils.checkJsonObjStr(obj, "multiselect"));
            serviceFieldsDto.setAllowedValues(Utils.checkJsonObjStr(obj, "allowedValues"));
            serviceFieldsDto.setDependentFields(Utils.checkJsonObjStr(obj, "dependentFields"));

            // Starts empty and is always set, so a field without "allowedValuesResults" gets an
            // empty list, not null.
            ArrayList<MyMap> results = new ArrayList<>();
            JSONArray resultsArray = Utils.checkJsonArray(obj, "allowedValuesResults");
            if (resultsArray != null) {
                for (int j = 0; j < resultsArray.length(); j++) {
                    JSONObject result = resultsArray.optJSONObject(j);
                    // Entries that are not objects are dropped, and the rest keep their server
                    // order.
                    if (result != null) {
                        results.add(new MyMap(Utils.checkJsonObjStr(result, "key"), Utils.checkJsonObjStr(result, "value")));
                    }
                }
            }
            serviceFieldsDto.setAllowedValuesResults(results);
            fields.add(serviceFieldsDto);
        }
        return fields;
    }

    public interface SaleRegisterDataSourceListener {
        void onResponse(ArrayList<ServiceFieldsDto> fields);
    }
}
