// Stand-in for the closed vivo union SDK: exit dialog callback.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
