package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One step of the after-sales progress bar; step_status 1 done, 0 not yet.
 */
public class AftersalesCustomerStepItem implements Serializable {
    public String step_name = "";
    public int step_status;

    public AftersalesCustomerStepItem(JSONObject json) {
        if (json == null) return;
        step_name = json.optString("step_name");
        step_status = json.optInt("step_status");
    }

    public String getStep_name() {
        return step_name;
    }

    public int getStep_status() {
        return step_status;
    }
}
