/*
 * Stand-in for the Wearable API of Google Play services, which can't be had here, and for the
 * paired device: a loopback peer. Phone and watch sides live in this one app, so what one side
 * sends (a message or a data item) reaches this app's other running WearableListenerServices on
 * the main thread. There is one connected node, the peer.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public final class Wearable {

    public static final Api API = new Api();
    public static final NodeApi NodeApi = new Loopback();
    public static final MessageApi MessageApi = (MessageApi) NodeApi;
    public static final DataApi DataApi = (DataApi) NodeApi;

    private static final String PEER_ID = "paired-device";

    private Wearable() {
    }

    private static final class Loopback implements NodeApi, MessageApi, DataApi {

        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            // Always reports one fixed peer node with success status, unlike Play services, which
            // lists the nodes that are actually connected at the time.
            return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return Collections.<Node>singletonList(new Node() {
                        @Override
                        public String getId() {
                            return PEER_ID;
                        }
                    });
                }

                @Override
                public Status getStatus() {
                    return Status.SUCCESS;
                }
            });
        }

        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, final String path, final byte[] data) {
            final MessageEvent event = new MessageEvent() {
                @Override
                public String getPath() {
                    return path;
                }

                @Override
                public byte[] getData() {
                    return data;
                }
            };
            // The nodeId is ignored here: the message is posted on the main thread to this app's
            // other running listener services instead of being sent to that node, and success is
            // returned even if no listener gets it.
            deliver(client.getContext(), new Delivery() {
                @Override
                public void to(WearableListenerService service) {
                    service.onMessageReceived(event);
                }
            });
            return new PendingResult<SendMessageResult>(new SendMessageResult() {
                @Override
                public Status getStatus() {
                    return Status.SUCCESS;
                }
            });
        }

        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            Uri uri = new Uri.Builder().scheme("wear").authority(PEER_ID).path(request.path).build();
            final DataItem item = new DataItem(uri, request.dataMap);
            deliver(client.getContext(), new Delivery() {
                @Override
                public void to(WearableListenerService service) {
                    service.onDataChanged(new DataEventBuffer(new DataEvent(item)));
                }
            });
            return new PendingResult<DataItemResult>(new DataItemResult() {
                @Override
                public Status getStatus() {
                    return Status.SUCCESS;
                }
            });
        }

        /** Hands the event to every running listener service of the sender's app but the sender. */
        private static void deliver(final Context sender, final Delivery delivery) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (WearableListenerService service : WearableListenerService.RUNNING) {
                        if (service != sender && service.getApplicationContext() == sender.getApplicationContext()) {
                            delivery.to(service);
                        }
                    }
                }
            });
        }
    }

    private interface Delivery {
        void to(WearableListenerService service);
    }
}
