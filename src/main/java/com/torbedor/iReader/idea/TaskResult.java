package com.torbedor.iReader.idea;

/**
 * The parsed answer of a request made with BaseIdeaParser.
 */
public class TaskResult<T> {
    public T data;

    public TaskResult(T data) {
        this.data = data;
    }
}
