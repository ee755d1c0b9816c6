// Stand-in for the Alibaba TV (YunOS) SDK's listeners, which cannot be had here.
package com.de.aligame.core.api;

public class Listeners {
    public interface IPayListener {
        void onSuccess(String code, int resultStatus);

        void onCancel(String code, int resultStatus);

        void onError(String code, String message);

        void onError(String code, int resultStatus, String message);
    }

    public interface IGetUserinfoListener {
        void onSuccess(UserInfo userInfo);

        void onError(int code);
    }

    public static class UserInfo {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
