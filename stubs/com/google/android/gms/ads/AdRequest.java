package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's ad request, made by its Builder. */
public class AdRequest {

    public static class Builder {

        /**
         * The device id is ignored in this stub, unlike the SDK, which records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
