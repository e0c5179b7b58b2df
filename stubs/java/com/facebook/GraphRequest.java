// Stand-in for the Facebook SDK 4's GraphRequest: executeAsync GETs <graph>/<path>?access_token=...
// from the Graph part of the stub server (system property facebook.graph) on a background thread
// and calls back on the main thread. Parameters and method are not used (the app GETs with none).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        final Handler principal = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject json = null;
            try {
                String graph = System.getProperty("facebook.graph", "http://localhost:8080/graph");
                URL url = new URL(graph + "/" + graphPath.replaceFirst("^/", "")
                        + "?access_token=" + URLEncoder.encode(accessToken.getToken(), "UTF-8"));
                try (InputStream in = url.openStream()) {
                    // An error body is handed back as the object, whereas the SDK gives null here
                    // and reports it through getError.
                    json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final GraphResponse response = new GraphResponse(json);
            principal.post(() -> callback.onCompleted(response));
        }).start();
    }
}
