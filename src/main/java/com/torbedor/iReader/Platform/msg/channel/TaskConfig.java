package com.torbedor.iReader.Platform.msg.channel;

/**
 * The tasks asked for on every fetch until the server has answered once: 28 plugin updates, 29
 * app update, 32 plugin configuration.
 */
final class TaskConfig {

    private static final Integer[] INIT_TASK_IDS = {28, 29, 32};

    private TaskConfig() {
    }

    static Integer[] getInitTaskIds() {
        return INIT_TASK_IDS.clone();
    }

    /** Query of a first fetch: the init tasks, none of them known yet (version 0). */
    static String initTaskIds() {
        StringBuilder tasks = new StringBuilder();
        StringBuilder versions = new StringBuilder();
        for (Integer id : INIT_TASK_IDS) {
            if (tasks.length() > 0) {
                tasks.append(',');
                versions.append(',');
            }
            tasks.append(id);
            versions.append('0');
        }
        return "tasks=" + tasks + "&versions=" + versions;
    }

    /** Whether the task is fetched on each start whatever its interval. */
    static boolean needExecute(int task) {
        for (Integer id : INIT_TASK_IDS) {
            if (id == task) {
                return true;
            }
        }
        return false;
    }
}
