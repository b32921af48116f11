// Stand-in for the closed vivo union SDK: the SDK's init options.
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    private boolean selfCheck = true;

    public void setSelfCheck(boolean selfCheck) { this.selfCheck = selfCheck; }
}
