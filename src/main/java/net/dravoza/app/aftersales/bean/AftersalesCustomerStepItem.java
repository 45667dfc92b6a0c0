/*
 * Reads one progress step's name and status from JSON, and a null object keeps both empty. The
 * status stays a string such as "3", so compare it as text.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One step of the after-sales progress bar; step_status "1" not carried out, "2" refused, "3" passed.
 */
public class AftersalesCustomerStepItem implements Serializable {
    public String step_name = "";
    public String step_status = "";

    public AftersalesCustomerStepItem(JSONObject json) {
        if (json == null) return;
        step_name = json.optString("step_name");
        step_status = json.optString("step_status");
    }

    public String getStep_name() {
        return step_name;
    }

    public String getStep_status() {
        return step_status;
    }
}
