/*
 * Callback pair for AccessTokenGetRequest: onSuccess receives the raw body, which may be null or
 * empty, and onFailure follows a posted error.
 */
package com.norlanix.mmg.st.utils;

import org.json.JSONException;

public interface RequestCallback
{

    public abstract void onSuccess(String s) throws JSONException;

    public abstract void onFailure();
}
