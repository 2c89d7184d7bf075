/*
 * Holds what one ad view needs to build its server requests and judge the replies. The click flag
 * picks both the path (load or click) and the fields sent. Validating a load reply saves its c_id,
 * which getRequestData then adds to the next click request.
 */
package com.selnolio.lpmobilead.cpc;

import android.content.Context;

import com.selnolio.lpmobilead.LPAdAPI_View;
import com.selnolio.lpmobilead.LPSession;
import com.selnolio.lpmobilead.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class LPAdRequest {
    // Member Variables
    private final String bannerPath = "/adbanner.php";
    private final String clickPath = "/adclick.php";

    private Context context;
    private LPSession.AdType adType;
    private boolean click = false;
    private Map<String, String> clickParams = new HashMap<>();
    private Map<String, String> requestData = new HashMap<>();

    // Constructor
    public LPAdRequest(Context context, LPSession.AdType adType) {
        this.context = context;
        this.adType = adType;
    }

    // Private Methods
    private String getTypeCode() {
        // Any type without a case here leaves the code as an empty string.
        String result = "";
        switch (this.adType) {
            case BANNER: result = "B"; break; // BANNER Banner
            case INTERSTITIAL: result = "F"; break; // INTERSTITIAL Full screen banner
            case POPUP: result = "P"; break; // POPUP Popup banner
            case END_POPUP: result = "E"; break; // END_POPUP Exit popup banner
        }
        return result;
    }

    private boolean validateResponse(Map<String, String> responseData) {
        boolean isValid;
        // Only a load reply stores c_id. A click reply is checked for market_url and changes
        // nothing here.
        if (isRequest() && responseData.containsKey("c_id")) {
            isValid = true;
            clickParams.put("c_id", responseData.get("c_id"));
        } else if (isClick() && responseData.containsKey("market_url")) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }

    public Map<String, String> getRequestData() {
        // A new map is built on every call, so fields from an earlier request don't carry over.
        requestData = new HashMap<>();
        requestData.put("adid", LPAdAPI_View.ADID);
        requestData.put("aux_id", DeviceInfo.getAUXID(context));
        requestData.put("duid", DeviceInfo.getDUID(context));
        requestData.put("media_uid", LPSession.getUserId());
        requestData.put("type", getTypeCode());

        if (isClick()) {
            // If no valid load reply has set c_id yet, the value put here is null.
            requestData.put("c_id", clickParams.get("c_id"));
        }
        return requestData;
    }

    public String getRequestUrl() {
        return isClick() ? clickPath : bannerPath;
    }

    public boolean isClick() {
        return this.click;
    }

    public boolean isRequest() {
        return !isClick();
    }

    /**
     * For example, a load reply {c_id: 42, banner_url: ...} returns true and saves 42, while a
     * click reply without market_url returns false.
     */
    public boolean onResponseSuccess(Map<String, String> responseData) {
        return validateResponse(responseData);
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
