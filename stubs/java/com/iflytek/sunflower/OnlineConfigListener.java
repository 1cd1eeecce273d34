// Stand-in for the iFlytek analytics SDK's OnlineConfigListener (com.iflytek.sunflower), which no registry
// serves: told the online parameters once they arrive (the stand-in has none, so it is never told).
package com.iflytek.sunflower;

import org.json.JSONObject;

public interface OnlineConfigListener {
    void onDataReceived(JSONObject config);
}
