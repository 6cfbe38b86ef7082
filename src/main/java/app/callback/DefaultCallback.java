/*
 * Abstract Callback that adds empty start and finish hooks subclasses may override.
 */
package app.callback;

public abstract class DefaultCallback implements Callback {

    /**
     * 开始回调
     */
    public void onStart() {}

    /**
     * 结束回调
    */
    public void onFinish() {}
}
