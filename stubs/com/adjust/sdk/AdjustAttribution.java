/*
 * Stand-in for the Adjust SDK's attribution: the attribution server's JSON answer.
 */
package com.adjust.sdk;

import org.json.JSONObject;

public class AdjustAttribution {
    public JSONObject jsonResponse;
}
