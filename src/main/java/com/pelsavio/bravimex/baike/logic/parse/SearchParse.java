/*
 * Parses a search-result JSON reply into a ContentListInfoModel with the total count, the page
 * count and a list of document entries. It returns an ErrorModel instead when RESULTCODE is
 * present and not RESULT_SUCC. Empty input or a top-level parse failure returns null, while a
 * broken single document entry is skipped without stopping the rest.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.constant.SearchConstant;
import com.pelsavio.bravimex.baike.logic.model.BaseModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParse implements SearchConstant {
    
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
                ContentListInfoModel contentListInfoModel = new ContentListInfoModel();
                // optInt yields 0 when COUNTSIZE or COUNTPAGE is absent or not numeric, so a reply
                // without them reads as zero results and zero pages.
                contentListInfoModel.setCountSize(jObject.optInt("COUNTSIZE"));
                contentListInfoModel.setCountPage(jObject.optInt("COUNTPAGE"));
                JSONArray docjArr = jObject.optJSONArray("DOCS");
                if(docjArr != null) {
                    List<ContentListDocModel> docList = new ArrayList<ContentListDocModel>();
                    int len = docjArr.length();
                    for(int i = 0; i < len; i++) {
                        // The per-entry try lets one bad element be dropped, for example a
                        // non-object at that index that makes docObj null; with three entries
                        // where the second fails, the list ends with two.
                        try {
                            JSONObject docObj = docjArr.optJSONObject(i);
                            ContentListDocModel docModel = new ContentListDocModel();
                            // Missing string keys come back from optString as empty strings, so
                            // these fields are never set to null.
                            docModel.setDocId(docObj.optString("DOCID"));
                            docModel.setDocTitle(docObj.optString("DOCTITLE"));
                            docModel.setDocRelTime(docObj.optString("DOCRELTIME"));
                            docModel.setFileType(docObj.optString("FILETYPE"));
                            docModel.setCrUser(docObj.optString("CRUSER"));
                            docModel.setDownloadType(docObj.optString("DOWNLOADTYPE"));
                            docModel.setImage(docObj.optString("IMAGE"));
                            docModel.setCount(docObj.optInt("COUNT"));
                            docList.add(docModel);
                        } catch (Exception e) {
                        }
                    }
                    contentListInfoModel.setDocList(docList);
                }
                model = contentListInfoModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }
}
