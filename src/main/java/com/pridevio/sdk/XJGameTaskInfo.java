/*
 * Carries a game task's id and name, both plain settable strings.
 */
package com.pridevio.sdk;

/**
 * A game task the player reached.
 */
public class XJGameTaskInfo {
    private String taskId;

    private String taskName;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
