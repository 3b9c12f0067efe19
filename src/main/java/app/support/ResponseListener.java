package app.support;

public interface ResponseListener {

    void onFailure(int code, String message);
}
