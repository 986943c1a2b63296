/*
 * Adds onActionCancel to ResultCallback; ClubFeeHelper calls it when a fee order is cancelled.
 */
package app.club.callback;

public interface ActionCallback<T> extends com.torbedor.iReader.message.data.ResultCallback<T> {
    void onActionCancel(T result);
}
