// Stand-in for the closed Getui GInsight SDK: its public callback interface.
package com.getui.gis.sdk.listener;

public interface IGInsightEventListener {
    void onSuccess(String giuid);

    void onError(String msg);
}
