/*
 * Integer codes for the play, download and buy fee actions.
 */
package app.club.fee;

public interface FeeAction {
    int ACTION_PLAY = 0;
    int ACTION_DOWNLOAD = 1;
    int ACTION_BUY = 2;
}
