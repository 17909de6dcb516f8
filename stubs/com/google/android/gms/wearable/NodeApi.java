/*
 * Stand-in for the Wearable API's nodes (Google Play services can't be had here).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.List;

public interface NodeApi {

    PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client);

    interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }
}
