/*
 * Holds a Flowable and two callbacks, set through chained calls that return the same object.
 * Starting subscribes on the io scheduler and delivers each value, or the error wrapped by
 * ApiException.wrap, on the main thread. The callbacks are read as each event arrives, so a
 * callback set after start still applies. fromFlowable must come before start.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A request that runs when started, off the main thread, and hands its result or its error to
 * the main thread.
 */
public class RequestCall<T> {
    private Flowable<T> flowable;
    private Consumer<T> success;
    private Consumer<ApiException> error;
    private Disposable disposable;

    public RequestCall<T> fromFlowable(Flowable<T> flowable) {
        this.flowable = flowable;
        return this;
    }

    public RequestCall<T> onSuccess(Consumer<T> success) {
        this.success = success;
        return this;
    }

    public RequestCall<T> onError(Consumer<ApiException> error) {
        this.error = error;
        return this;
    }

    public RequestCall<T> start() {
        // Drops any earlier subscription, so starting twice never leaves two runs delivering to
        // the same callbacks.
        cancel();
        disposable = flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (success != null) success.accept(value);
                }, t -> {
                    if (error != null) error.accept(ApiException.wrap(t));
                });
        return this;
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            // Clearing the field lets cancel run again, or before any start, without effect.
            disposable = null;
        }
    }
}
