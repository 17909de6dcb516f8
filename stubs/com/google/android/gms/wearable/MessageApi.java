/*
 * Stand-in for the Wearable API's messages (Google Play services can't be had here).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface MessageApi {

    PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);

    interface SendMessageResult extends Result {
    }
}
