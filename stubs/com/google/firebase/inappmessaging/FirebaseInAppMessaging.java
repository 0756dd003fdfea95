// Stand-in for Firebase In-App Messaging, not Firebase's code: it keeps the two settings, and
// clickMessage plays the display's part, handing a click to every registered click listener.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();
    private final List<FirebaseInAppMessagingClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private boolean messagesSuppressed;
    private boolean automaticDataCollectionEnabled;

    /**
     * This stub needs no FirebaseApp, unlike Firebase, whose getInstance goes through the default
     * FirebaseApp and throws if none is initialised.
     */
    public static FirebaseInAppMessaging getInstance() { return instance; }

    public void setMessagesSuppressed(Boolean suppressed) { messagesSuppressed = suppressed; }

    public boolean areMessagesSuppressed() { return messagesSuppressed; }

    public void setAutomaticDataCollectionEnabled(boolean enabled) { automaticDataCollectionEnabled = enabled; }

    public boolean isAutomaticDataCollectionEnabled() { return automaticDataCollectionEnabled; }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) { clickListeners.add(listener); }

    public void clickMessage(InAppMessage message, Action action) {
        for (FirebaseInAppMessagingClickListener listener : clickListeners) {
            listener.messageClicked(message, action);
        }
    }
}
