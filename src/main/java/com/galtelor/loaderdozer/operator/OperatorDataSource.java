/*
 * Fetches one page of operator profiles of a given type from the server and converts each JSON
 * entry into a ProfileDTO. The results are delivered through OperatorDataSourceListener. Each call
 * to getOperatorsData starts its own APICall, and the listener passed to the constructor receives
 * the outcome. The raw JSON of every entry is kept on its DTO so that later screens can read
 * fields beyond the mapped ones.
 */
package com.galtelor.loaderdozer.operator;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.profile.ProfileDTO;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperatorDataSource {
    private OperatorDataSourceListener operatorListener;

    public OperatorDataSource(OperatorDataSourceListener operatorListener) {
        this.operatorListener = operatorListener;
    }

    public void getOperatorsData(final Context context, final int pageNumber, int pageSize, String type) {
        String baseUrl = Utils.getBaseUrl(context);
        // The page number, page size and type are appended as given. For page 2, size 10 and type
        // T, the query reads "pageNumber=2&pageSize=10&type=T".
        String url = baseUrl + "/MobileAPIs/operatorDetails?" + "pageNumber=" + pageNumber + "&pageSize=" + pageSize + "&type=" + type;
        APICall getOperators = new APICall(null, url, context, true, new APICall.APIResponse() {
            @Override
            public void onResponse(String result) {
                // An empty or null body returns without calling the listener at all, so callers
                // get no callback in that case.
                if (!TextUtils.isEmpty(result)) {
                    ArrayList<ProfileDTO> operatorDTOList = new ArrayList<>();
                    try {
                        JSONObject jsonObjResult = new JSONObject(result);
                        String status = Utils.checkJsonObjStr(jsonObjResult, "status");
                        // Status is compared without regard to case. A status other than "1"
                        // reports failure with an empty list.
                        if (status.equalsIgnoreCase("1")) {
                            JSONArray jsonArray = Utils.checkJsonArray(jsonObjResult, "jobs");
                            // If status is "1" but "jobs" is missing or empty, no callback is
                            // made, which is different from the explicit failure branch.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ProfileDTO operatorDTO = new ProfileDTO();
                                    operatorDTO.setName(Utils.checkJsonObjStr(jsonObject, "Name"));
                                    operatorDTO.setFirstName(Utils.checkJsonObjStr(jsonObject, "firstName"));
                                    operatorDTO.setLastName(Utils.checkJsonObjStr(jsonObject, "lastName"));
                                    operatorDTO.setImage(Utils.checkJsonObjStr(jsonObject, "Image"));
                                    // Several keys contain spaces and must match the server's
                                    // field names exactly.
                                    operatorDTO.setOperatorMobileNo(Utils.checkJsonObjStr(jsonObject, "Phone Number"));
                                    operatorDTO.setOperatorTypeOfEquipmentHandled(Utils.checkJsonObjStr(jsonObject, "Type Of Equipment Handled"));
                                    operatorDTO.setOperatorYearsOfExperienceOperator(Utils.checkJsonObjStr(jsonObject, "Years Of Experience"));
                                    operatorDTO.setOperatorWorkStatus(Utils.checkJsonObjStr(jsonObject, "Working Status"));
                                    operatorDTO.setOperatorExistingLocation(Utils.checkJsonObjStr(jsonObject, "Existing Location"));
                                    operatorDTO.setOperatorState(Utils.checkJsonObjStr(jsonObject, "States"));
                                    operatorDTO.setOperatorDistrict(Utils.checkJsonObjStr(jsonObject, "Districts"));
                                    operatorDTO.setOperatorPreferredLocations(Utils.checkJsonObjStr(jsonObject, "Preferred Locations"));
                                    // The complete entry is stored as a string. OperatorAdapter
                                    // forwards it as the "jsonObj" extra.
                                    operatorDTO.setJsonObj(jsonObject.toString());
                                    operatorDTOList.add(operatorDTO);
                                }
                                // Success is reported only after the whole array has parsed.
                                operatorListener.onResponse(true, operatorDTOList);
                            }
                        } else {
                            operatorListener.onResponse(false, operatorDTOList);
                        }
                    } catch (Exception e) {
                        // The failure list may hold entries parsed before the exception. For
                        // example, if the third entry throws, the callback receives the first two
                        // with resultSuccess false.
                        operatorListener.onResponse(false, operatorDTOList);
                        e.printStackTrace();
                    }

                }
            }
        });

        getOperators.execute();
    }

    /**
     * Receives the outcome of getOperatorsData. resultSuccess is true only when at least one entry
     * was parsed and the whole array was read without an exception.
     */
    public interface OperatorDataSourceListener {
        void onResponse(boolean resultSuccess, ArrayList<ProfileDTO> operatorDTOList);
    }
}
