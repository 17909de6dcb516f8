/*
 * Stand-in for the Wearable API's data items (Google Play services can't be had here).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DataApi {

    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    interface DataItemResult extends Result {
    }
}
