package com.m3839.union.fcm;

/**
 * SDK 初始化参数：联系方式、游戏 id、模式、屏幕方向（0 横屏，1 竖屏）
 */
public class UnionFcmParam {

    public String contact;
    public String gameId;
    public int mode;
    public int orientation;

    public static class Builder {

        public final UnionFcmParam param = new UnionFcmParam();

        public Builder setContact(String contact) {
            param.contact = contact;
            return this;
        }

        public Builder setGameId(String gameId) {
            param.gameId = gameId;
            return this;
        }

        public Builder setMode(int mode) {
            param.mode = mode;
            return this;
        }

        public Builder setOrientation(int orientation) {
            param.orientation = orientation;
            return this;
        }

        public UnionFcmParam build() {
            return param;
        }
    }
}
