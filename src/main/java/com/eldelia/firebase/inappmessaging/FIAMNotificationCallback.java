package com.eldelia.firebase.inappmessaging;

// Implemented by the Unity script (AndroidJavaProxy) to hear of clicked in-app messages.
public interface FIAMNotificationCallback {
    void onMessageClickedWithActionCallback(FIAMDisplayMessage fiamDisplayMessage);
}
