/*
 * Keeps process-wide task lists keyed by an integer queue id, each used first in, first out:
 * enqueue appends to the tail and creates the list on first use, and pollTask takes from the head.
 * The LinkedHashMap keeps queue ids in insertion order, so hasAnyTask scans them in that order.
 * The map is static and reached through a lazily created singleton. Every method that changes the
 * map locks that instance. The class also stores a current index for callers and can pause push
 * for a context.
 */
package com.torbedor.iReader.service;

import android.content.Context;

import com.torbedor.iReader.thirdplatform.push.PushHelper;
import com.torbedor.iReader.task.TaskItem;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class TaskQueueManager {


    private static TaskQueueManager instance;
    /**
     * Static, but created in the private constructor, so it exists only after getInstance has run
     * once.
     */
    private static LinkedHashMap<Integer, LinkedList<TaskItem>> taskQueues;

    /**
     * Written and read only through its setter and getter.
     */
    private int currentIndex = 0;


    private TaskQueueManager() {

        taskQueues = new LinkedHashMap<Integer, LinkedList<TaskItem>>();
    }

    public static TaskQueueManager getInstance() {
        // Locks the class object so two first callers cannot both create an instance.
        synchronized (TaskQueueManager.class) {
            if (instance != null) {//非第一次实例化
                return instance;
            } else {
                instance = new TaskQueueManager();
                return instance;
            }
        }
    }

    /**
     * A null context is a no-op; otherwise push is paused for it.
     */
    public void initPushService(Context context) {
        if (context == null) {
            return;
        }

        // 暂停Push服务
        PushHelper.disablePush(context);
    }

    /**
     * Replaces any list already stored for the id; the map keeps the caller's list object, so
     * later changes to that list show up in the queue.
     */
    public synchronized void putQueue(int queueId, LinkedList<TaskItem> taskItems) {
        taskQueues.put(queueId, taskItems);
    }

    public synchronized void enqueue(int queueId, TaskItem taskItem) {
        if (taskItem == null) {
            return;
        }
        // An unknown id gets a new list holding just this item, e.g. enqueue(3, a) on an empty map
        // gives {3: [a]}.
        if (taskQueues.containsKey(queueId)) {
            LinkedList<TaskItem> item = taskQueues.get(queueId);
            item.addLast(taskItem);
        } else {
            LinkedList<TaskItem> item = new LinkedList<>();
            item.addLast(taskItem);
            taskQueues.put(queueId, item);
        }
    }

    public synchronized void removeTask(int queueId, TaskItem taskItem) {
        LinkedList<TaskItem> linkedList = taskQueues.get(queueId);
        // LinkedList.remove drops only the first element equal to taskItem, so duplicates after it
        // stay queued.
        if (linkedList != null && linkedList.contains(taskItem)){
            linkedList.remove(taskItem);
        }
    }

    public synchronized TaskItem pollTask(int queueId) {
        LinkedList<TaskItem> linkedList = taskQueues.get(queueId);
        // Returns null for both an unknown id and an empty list, so callers cannot tell the two
        // apart.
        if (linkedList == null || linkedList.size() == 0) {
            return null;
        }
        return linkedList.poll();
    }


    /**
     * Some methods from here on are not synchronized, so they can race with the synchronized
     * writers above.
     */
    public synchronized void clearAll() {
        taskQueues.clear();
    }

    public boolean hasTasks(int queueId) {
        LinkedList<TaskItem> actionTaskQue = taskQueues.get(queueId);
        if (actionTaskQue == null || actionTaskQue.size() == 0) {
            return false;
        }
        return true;
    }

    public LinkedList<TaskItem> getQueue(int queueId) {
        // Null before the singleton exists; otherwise the stored list itself, not a copy.
        return taskQueues == null ? null : taskQueues.get(queueId);
    }

    public synchronized boolean removeTasks(int queueId, Collection<TaskItem> tasks) {
        if (taskQueues == null || taskQueues.size() == 0) {
            return false;
        }
        LinkedList<TaskItem> tasksList = taskQueues.get(queueId);
        // True only if at least one element was removed; an unknown id or an empty map gives
        // false.
        return tasksList != null && tasksList.removeAll(tasks);
    }


    public synchronized void removeQueue(int queueId) {
        taskQueues.remove(queueId);
    }

    /**
     * Returns the live map itself rather than a copy.
     */
    public LinkedHashMap<Integer, LinkedList<TaskItem>> getQueueMap() {
        return taskQueues;
    }

    public synchronized void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized boolean hasAnyTask() {
        if (taskQueues == null || taskQueues.size() == 0) {
            return false;
        }
        Set<Map.Entry<Integer, LinkedList<TaskItem>>> taskQueuesSet2 = taskQueues.entrySet();
        // Stops at the first non-empty list; null lists count as empty, so the result is false
        // only when all lists are null or empty.
        for (Map.Entry<Integer, LinkedList<TaskItem>> set : taskQueuesSet2) {
            LinkedList<TaskItem> values = set.getValue();
            if (values == null || values.size() <= 0) {
                continue;
            }
            return true;
        }
        return false;
    }

}
