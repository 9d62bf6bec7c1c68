// Stand-in for Firebase Auth's FirebaseAuth (not served): a plain in-process sign-in service
// that signs in a user with a stable uid derived from the Google credential.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The uid is derived from the ID token's subject (or the whole token), so one account always gets
 * the same uid. Listeners and Task callbacks run on the main looper, and auth-state listeners hear
 * of a sign-in before its Task completes.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Registers the listener and tells it the current state, on the main looper. */
    public void addAuthStateListener(AuthStateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        post(() -> {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    return;
                }
            }
            listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        post(() -> {
            FirebaseUser user = userFrom(credential);
            currentUser = user;
            notifyListeners();
            source.setResult(() -> user);
        });
        return source.getTask();
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            post(this::notifyListeners);
        }
    }

    /** Not in the real API: signs out and drops every listener, for tests. */
    public static void resetForTests() {
        INSTANCE.currentUser = null;
        synchronized (INSTANCE.listeners) {
            INSTANCE.listeners.clear();
        }
    }

    private void notifyListeners() {
        List<AuthStateListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (AuthStateListener listener : copy) {
            listener.onAuthStateChanged(this);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static FirebaseUser userFrom(AuthCredential credential) {
        String token = credential.idToken != null ? credential.idToken : credential.accessToken;
        JSONObject claims = claimsOf(credential.idToken);
        String subject = claims != null ? claims.optString("sub", token) : token;
        String email = claims != null && claims.has("email") ? claims.optString("email") : null;
        return new FirebaseUser(uidFor(subject), email);
    }

    /** The payload of a JWT ID token, or null when the token is not one. */
    private static JSONObject claimsOf(String idToken) {
        if (idToken == null) {
            return null;
        }
        String[] parts = idToken.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    /** 28 letters and digits from a SHA-256 of the subject, the length of a Firebase uid. */
    private static String uidFor(String subject) {
        final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(subject.getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                uid.append(alphabet.charAt((digest[i] & 0xff) % alphabet.length()));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
