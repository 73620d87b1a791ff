/*
 * Stand-in for com.kony.cms.client.KonyCMSClient, the client of a separate client SDK that can't
 * be had here. It only keeps what CmsClientBridge hands it: the service document it is set up with
 * and the client parameters.
 */
package com.kony.cms.client;

import android.content.Context;

import java.util.Hashtable;

import org.json.JSONObject;

public class KonyCMSClient {

    public Context context;
    public String appId;
    public String appUrl;
    public JSONObject serviceDoc;
    public Hashtable clientParams;

    public void initWithServiceDoc(Context context, String appId, String appUrl, JSONObject serviceDoc) {
        this.context = context;
        this.appId = appId;
        this.appUrl = appUrl;
        this.serviceDoc = serviceDoc;
    }

    public void setClientParams(Hashtable clientParams) {
        this.clientParams = clientParams;
    }
}
