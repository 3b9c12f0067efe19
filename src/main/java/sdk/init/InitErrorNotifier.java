/*
 * Posted to the main thread by InitResponseHandler to report an empty body, a parse error or an
 * HTTP failure. It reaches the callback through the originating InitRequest. When a callback was
 * given, it clears readiness and forwards the code and message via InitCallbackImpl.
 */
package sdk.init;

public class InitErrorNotifier implements Runnable {

    public final InitResponseHandler handler;
    public final int code;
    public final String message;


    public InitErrorNotifier(InitResponseHandler handler, int code, String message) {
        this.handler = handler;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        InitApi.InitCallback callback = handler.request.callback;
        if (callback != null) {
            ((InitCallbackImpl) callback).notifyFailure(code, message);
        }
    }
}
