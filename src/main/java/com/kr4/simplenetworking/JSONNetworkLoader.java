/*
 * Sends a map as a JSON POST body on a fresh background thread, reads the reply with Gson into a
 * plain Object, then posts the outcome to the main looper. There each registered listener whose
 * getContainerTag equals the request's tag gets JSONLoaded on success or JSONError on failure,
 * never both, with the caller's requestId so it can tell requests apart. A listener must be
 * registered before the reply arrives; a reply with no matching listener is dropped.
 */
package com.kr4.simplenetworking;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.kr4.simplenetworking.listener.JSONNetworkListener;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Posts maps as JSON off the main thread and hands the parsed reply, or the error message, to the
 * registered listeners whose container tag matches, on the main thread.
 */
public class JSONNetworkLoader {

    /**
     * One shared loader, built eagerly, so every screen registers on and posts through the same
     * listener list.
     */
    private static final JSONNetworkLoader instance = new JSONNetworkLoader();
    private final ArrayList<JSONNetworkListener> listeners = new ArrayList<>();
    private final Gson gson = new Gson();

    public static JSONNetworkLoader getInstance() {
        return instance;
    }

    public void registerListener(JSONNetworkListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(JSONNetworkListener listener) {
        listeners.remove(listener);
    }

    /**
     * containerTag must not be null, since deliver calls equals on it for each listener.
     */
    public void executePost(final String containerTag, final String requestId, final String url, final Map params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object reply;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(gson.toJson(params).getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // HttpURLConnection throws here for error statuses, so those replies land in
                    // the catch and are reported as failures.
                    InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
                    reply = gson.fromJson(in, Object.class);
                    in.close();
                    connection.disconnect();
                } catch (Exception e) {
                    reply = null;
                    // String.valueOf turns a null message into the text "null", so error is
                    // non-null on every failure and deliver can branch on it alone.
                    error = String.valueOf(e.getMessage());
                }
                deliver(containerTag, requestId, reply, error);
            }
        }).start();
    }

    private void deliver(final String containerTag, final String requestId, final Object reply, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy, so a listener that unregisters itself inside its callback does
                // not break the loop.
                for (JSONNetworkListener listener : new ArrayList<>(listeners)) {
                    if (!containerTag.equals(listener.getContainerTag())) continue;
                    if (error == null) {
                        listener.JSONLoaded(requestId, reply);
                    } else {
                        listener.JSONError(requestId, error);
                    }
                }
            }
        });
    }
}
