/*
 * Splits an Alipay SDK result string on semicolons and keeps the braced value of each of its three
 * keys. All three stay empty when the input is empty or a key is missing. isValid and isSuccess
 * look only at the status.
 */
package net.dravoza.app.pay.sdk.alipay;

import android.text.TextUtils;

/**
 * The result string of the Alipay SDK ("resultStatus={9000};memo={..};result={..}") taken apart.
 * 9000 paid, 8000 being processed, 4000 failed, 6001 cancelled by the user, 6002 network error.
 */
public class AlipayResult {
    private String resultStatus = "";
    private String memo = "";
    private String result = "";

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        // Example: "resultStatus={9000};memo={};result={x}" gives status "9000", memo "" and
        // result "x".
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) resultStatus = valueOf(part, "resultStatus");
            if (part.startsWith("memo")) memo = valueOf(part, "memo");
            // A "resultStatus" part also starts with "result", but valueOf's exact "result={"
            // check returns empty for it.
            if (part.startsWith("result")) result = valueOf(part, "result");
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix)) return "";
        // The last closing brace ends the value, so braces inside the value are kept. With no
        // closing brace, lastIndexOf gives -1 and the value is empty.
        int end = part.lastIndexOf("}");
        return end < prefix.length() ? "" : part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    /** A result the SDK really produced: it carries a status. */
    public boolean isValid() {
        return !TextUtils.isEmpty(resultStatus);
    }

    public boolean isSuccess() {
        return "9000".equals(resultStatus) && isValid();
    }
}
