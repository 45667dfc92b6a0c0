// Stand-in for AMap location (com.amap.api.location): one location result. getErrorCode() 0 means a fix; any other
// code means the location failed, and the address fields are then empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No Wi-Fi, cell or GPS information to locate with. */
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    private int mErrorCode = LOCATION_SUCCESS;
    private String mErrorInfo = "success";
    /**
     * The address fields start empty and have no setters here, so they stay empty even on a fix,
     * unlike AMap, which fills them.
     */
    private String mCountry = "";
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
