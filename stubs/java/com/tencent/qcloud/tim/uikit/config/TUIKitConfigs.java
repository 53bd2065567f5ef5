// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): the kit's configuration.
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.TIMSdkConfig;

public class TUIKitConfigs {
    private TIMSdkConfig sdkConfig;
    private CustomFaceConfig customFaceConfig;
    private GeneralConfig generalConfig;

    public TIMSdkConfig getSdkConfig() { return sdkConfig; }

    public void setSdkConfig(TIMSdkConfig sdkConfig) { this.sdkConfig = sdkConfig; }

    public CustomFaceConfig getCustomFaceConfig() { return customFaceConfig; }

    public void setCustomFaceConfig(CustomFaceConfig customFaceConfig) { this.customFaceConfig = customFaceConfig; }

    public GeneralConfig getGeneralConfig() { return generalConfig; }

    public void setGeneralConfig(GeneralConfig generalConfig) { this.generalConfig = generalConfig; }
}
