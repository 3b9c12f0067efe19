/*
 * Main-thread job run after a token reply is handled; it ends the flow by calling the listener's
 * onClosed when a listener was given.
 */
package gamesdk.core.platform.login.grant;

public class TokenResponseTask implements Runnable {
    public final TokenCallback callback;

    public TokenResponseTask(TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        GrantApi.LoginCallback listener = callback.task.listener;
        if (listener != null)
            listener.onClosed();
    }
}
