/*
 * Sends HTTP requests with Volley and hands each one to the app-wide request queue that MLApp
 * provides. getObjectRequest puts the parameters into the URL's query string and asks for a JSON
 * array; its listener saves the response in objJson. makeStringReq POSTs the parameters as a form
 * body and reports the result through the caller's VolleyCallback, also saving the body text in s.
 * The constructor calls initProcessDialog, which chooses a dialog theme by SDK level.
 */
package com.norvivia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * JSON parsing by using volley library
 */
public class VolleyJsonParser {
    ProgressDialog pDialog;
    private Context mContext;
    public static SharedPreferences prefs;
    private Map<String, String> mParams;
    private VolleyCallback mCallback;
    String s = null;
    JSONArray objJson = null;

    public VolleyJsonParser(Context context) {
        mContext = context;
        initProcessDialog();
    }

    /*use this method for JsonArrayRequest*/
    public JSONArray getObjectRequest(ProgressBar pd, String url, final HashMap<String, String> params) {
        mParams = params;
        // making fresh volley request and getting json; a GET sends no body, so the params go in the url
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        JsonArrayRequest req = new JsonArrayRequest(uri.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The response is stored only when this listener runs, which happens after
                        // the request completes, not during this method.
                        objJson = response;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // Errors here are only logged locally and remotely; nothing is passed back to the
                // caller.
                RemoteLogger.e("onErrorResponse", "-->" + error.getMessage());
            }
        }) {
            /**
             * Passing request params
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // The request is sent asynchronously once it is queued under this tag.
        MLApp.getInstance().addToRequestQueue(req, "jarray_req");
        return objJson;
    }

    /*use this method for StringRequest*/
    public void makeStringReq(String url, final HashMap<String, String> params, final VolleyCallback callback) {
        // making fresh volley request and getting json
        mParams = params;
        mCallback = callback;
        // For a POST, Volley form-encodes the map returned by getParams into the body; if that map
        // is null or empty, no body is sent.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                s = response;
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // The message can be null when the VolleyError carries none, so the callback must
                // accept a null argument.
                callback.onFailure(error.getMessage());
            }
        }) {
            /**
             * Passing request params
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // The first attempt times out after 10000 ms; retries and backoff use Volley's defaults.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MLApp.getInstance().addToRequestQueue(strReq, "string_req");
    }

    public void initProcessDialog() {
        // Honeycomb and later get the Holo light dialog theme without an action bar; older
        // releases get the plain light no-title theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            new ContextThemeWrapper(mContext, android.R.style.Theme_Light_NoTitleBar);
        }

    }
}
