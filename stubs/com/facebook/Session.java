/*
 * Stand-in for the Facebook SDK 3.x Session (a sign-in service that can't be had here). A session
 * opens only for the profile that a run or test sets with setStandInProfile; without one, opening
 * fails as a refused login (CLOSED_LOGIN_FAILED). As in the SDK, state changes reach the callbacks
 * through the main looper, never inside the call that caused them. Only the members the app calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final String SAVED_STATE = "com.facebook.sdk.Session.saveSessionKey";
    private static Session activeSession;
    private static GraphUser standInProfile;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;

    /**
     * The context is ignored and a new session always starts CREATED, never CREATED_TOKEN_LOADED
     * from a cached token as in the SDK.
     */
    public Session(Context context) {
    }

    /** Stand-in only: the Facebook profile that signs in from now on (null: every login is refused). */
    public static synchronized void setStandInProfile(GraphUser profile) {
        standInProfile = profile;
    }

    static synchronized GraphUser getStandInProfile() {
        return standInProfile;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        // Only stores the session, while the SDK also broadcasts that the active session was set
        // or unset.
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
            StatusCallback callback) {
        Session session = new Builder(activity).build();
        // Because new sessions never load a token here, allowLoginUI false always gives null,
        // whereas the SDK would open from a cached token.
        if (!allowLoginUI && !SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
            return null;
        }
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback).setPermissions(permissions));
        return session;
    }

    public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
            StatusCallback callback, Bundle bundle) {
        if (bundle == null || bundle.getString(SAVED_STATE) == null) {
            return null;
        }
        Session session = new Session(context);
        // Only the state name comes back, and the caching strategy is ignored; no token or
        // permissions are restored.
        session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
        session.addCallback(callback);
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && bundle != null) {
            bundle.putString(SAVED_STATE, session.state.name());
        }
    }

    /**
     * The permission kind is not checked, unlike the SDK, whose openForRead throws on a publish
     * permission.
     */
    public final void openForRead(OpenRequest openRequest) {
        open(openRequest);
    }

    public final void openForPublish(OpenRequest openRequest) {
        open(openRequest);
    }

    private void open(OpenRequest openRequest) {
        synchronized (this) {
            if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
                throw new UnsupportedOperationException("Session: an attempt was made to open a session that has a pending request.");
            }
            if (openRequest != null) {
                addCallback(openRequest.callback);
                permissions.clear();
                permissions.addAll(openRequest.permissions);
            }
        }
        setState(SessionState.OPENING, null);
        // The sign-in answers later, as the SDK's login screen would.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getState() != SessionState.OPENING) {
                    return;
                }
                if (getStandInProfile() != null) {
                    setState(SessionState.OPENED, null);
                } else {
                    setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt aborted."));
                }
            }
        });
    }

    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        // The stand-in starts no login screen, so no result belongs to it.
        return false;
    }

    public final synchronized SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return getState().isOpened();
    }

    public final boolean isClosed() {
        return getState().isClosed();
    }

    public final List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public final void closeAndClearTokenInformation() {
        SessionState current = getState();
        if (current == SessionState.CREATED || current == SessionState.OPENING) {
            setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt aborted."));
        } else if (current.isOpened() || current == SessionState.CREATED_TOKEN_LOADED) {
            setState(SessionState.CLOSED, null);
        }
    }

    public final synchronized void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final synchronized void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void setState(final SessionState newState, final Exception exception) {
        final List<StatusCallback> toCall;
        synchronized (this) {
            state = newState;
            toCall = new ArrayList<StatusCallback>(callbacks);
        }
        for (final StatusCallback callback : toCall) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, exception);
                }
            });
        }
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Session build() {
            return new Session(context);
        }
    }

    public static class OpenRequest {
        StatusCallback callback;
        final List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
        }

        public final OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            this.permissions.clear();
            if (permissions != null) {
                this.permissions.addAll(permissions);
            }
            return this;
        }

        public final OpenRequest setRequestCode(int requestCode) {
            return this;
        }
    }
}
