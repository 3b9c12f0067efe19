package app.net;

public class ErrorEvent implements Runnable {

    public final ApiRequest request;
    public final Exception exception;

    public ErrorEvent(ApiRequest request, Exception exception) {
        this.request = request;
        this.exception = exception;
    }

    @Override
    public void run() {
        request.onFailure(-1, exception.getMessage());
    }
}
