/*
 * Builds a delivery-tracking snapshot from a JSONObject in its constructor and then only exposes
 * it through getters. Plain strings are copied with optString, and each element of the "data"
 * array becomes an AftersalesDeliveryMsgBean in msgs. The optional "checkUpdate" object is
 * flattened into a two-entry map. With a null argument, all the strings stay null while msgs and
 * checkUpdateMap stay empty.
 */
package net.dravoza.app.aftersales.bean;

import com.base.ib.utils.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物流信息
 */
public class AftersalesDeliveryBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String express_no;
    private String defaultTrace;
    private String companyname;
    private String isQuickShow;
    private String quickShowTitle;
    private String logistics;
    private List<AftersalesDeliveryMsgBean> msgs = new ArrayList<>();
    private Map<String,String> checkUpdateMap = new HashMap<>();

    public AftersalesDeliveryBean(JSONObject data){
        if(data != null){
            express_no = data.optString("express_no");
            // The JSON key is "companyName" in camel case, while the field and getter use
            // companyname.
            companyname = data.optString("companyName");
            isQuickShow = data.optString("isQuickShow");
            quickShowTitle = data.optString("quickShowTitle");
            logistics = data.optString("logistics");
            JSONArray lg = data.optJSONArray("data");
            if(!DisplayUtils.isEmpty(lg)){
                for(int i=0;i<lg.length();i++){
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is handed to the message bean as is.
                    JSONObject temp = lg.optJSONObject(i);
                    AftersalesDeliveryMsgBean msg = new AftersalesDeliveryMsgBean(temp);
                    msgs.add(msg);
                }
            }
            JSONObject checkUpdate = data.optJSONObject("checkUpdate");
            // Without "checkUpdate" the map stays empty, so get("isRevisability") returns null;
            // when the object is present, a missing inner key is stored as "".
            if(checkUpdate != null){
                checkUpdateMap.put("isRevisability",checkUpdate.optString("isRevisability"));
                checkUpdateMap.put("boType",checkUpdate.optString("boType"));
            }
            defaultTrace = data.optString("defaultTrace");
        }
    }

    public String getExpress_no() {
        return express_no;
    }

    public List<AftersalesDeliveryMsgBean> getMsgs() {
        return msgs;
    }

    public String getDefaultTrace() {
        return defaultTrace;
    }

    public String getIsQuickShow() {
        return isQuickShow;
    }

    public String getQuickShowTitle() {
        return quickShowTitle;
    }

    public String getLogistics() {
        return logistics;
    }

    public String getCompanyname() {
        return companyname;
    }

    public Map<String, String> getCheckUpdateMap() {
        return checkUpdateMap;
    }
}
