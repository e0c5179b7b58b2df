// Stand-in for the Facebook SDK 4's GraphResponse: the parsed body of a Graph GET, or null when the
// request failed or the body is not a JSON object.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
