/*
 * Main-thread job run after a failed token request; it closes the flow through the listener's
 * onClosed, the same call the success path makes.
 */
package gamesdk.core.platform.login.grant;

public class TokenErrorTask implements Runnable {
    public final TokenCallback callback;

    public TokenErrorTask(TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        GrantApi.LoginCallback listener = callback.task.listener;
        if (listener != null)
            listener.onClosed();
    }
}
