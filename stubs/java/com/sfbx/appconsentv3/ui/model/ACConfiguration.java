// Stand-in for the AppConsent CMP SDK (not rebuilt): ACConfiguration and its Builder; the stand-in
// shows no notice screen, so these display settings are not kept.
package com.sfbx.appconsentv3.ui.model;

public class ACConfiguration {
    private ACConfiguration() {
    }

    public static class Builder {
        public Builder setForceApplyGDPR(boolean forceApplyGDPR) {
            return this;
        }

        public Builder setFullScreenMode(boolean fullScreenMode) {
            return this;
        }

        public ACConfiguration build() {
            return new ACConfiguration();
        }
    }
}
