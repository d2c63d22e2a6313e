/*
 * Converts an update-check JSON reply into an UpdateModel with model, version and description
 * text. It returns an ErrorModel when RESULTCODE is present and differs from RESULT_SUCC, and
 * returns null for empty input or unparseable JSON.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.UpdateConstant;
import com.pelsavio.bravimex.baike.logic.model.BaseModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.UpdateModel;

import org.json.JSONObject;

public class UpdateParse implements UpdateConstant {
    
    public static Object parse(String jsonStr) {
        BaseModel model = null;
        if(TextUtils.isEmpty(jsonStr)) return null;
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            if(jObject.has("RESULTCODE") && jObject.optInt("RESULTCODE") != RESULT_SUCC) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setResult(false);
                errorModel.setResultDesc(jObject.optString("RESULTDESC"));
                model = errorModel;
            } else {
                UpdateModel updateModel = new UpdateModel();
                // Absent keys become empty strings through optString, so the model never holds
                // null for these three fields.
                updateModel.setModel(jObject.optString("MODEL"));
                updateModel.setVersion(jObject.optString("VERSION"));
                updateModel.setDesc(jObject.optString("DESCRIPTION"));
                model = updateModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }
}
