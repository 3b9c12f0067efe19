package com.bytedance.sdk.openadsdk;

/** Stand-in for the TT ad SDK's ad request (AdSlot and its Builder): the code id and the user id. */
public class AdSlot {
    public String codeId;
    public String userId;

    public static class Builder {
        final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
