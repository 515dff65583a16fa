// Stand-in for the AppConsent CMP SDK (not rebuilt): ACConfiguration and its Builder.
package com.sfbx.appconsentv3.ui.model;

public class ACConfiguration {
    private final boolean forceApplyGDPR;
    private final boolean fullScreenMode;

    private ACConfiguration(boolean forceApplyGDPR, boolean fullScreenMode) {
        this.forceApplyGDPR = forceApplyGDPR;
        this.fullScreenMode = fullScreenMode;
    }

    public static class Builder {
        private boolean forceApplyGDPR;
        private boolean fullScreenMode;

        public Builder setForceApplyGDPR(boolean forceApplyGDPR) {
            this.forceApplyGDPR = forceApplyGDPR;
            return this;
        }

        public Builder setFullScreenMode(boolean fullScreenMode) {
            this.fullScreenMode = fullScreenMode;
            return this;
        }

        public ACConfiguration build() {
            return new ACConfiguration(forceApplyGDPR, fullScreenMode);
        }
    }
}
