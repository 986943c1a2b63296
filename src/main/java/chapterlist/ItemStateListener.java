/*
 * Receives a kind value when a state switches; KIND_FIRST and KIND_SECOND are offered as kinds.
 */
package chapterlist;

/**
 * 状态切换监听器
 */
public interface ItemStateListener {

    int KIND_FIRST = 1;
    int KIND_SECOND = 2;

    void onStateChanged(int kind);
}
