/*
 * Pairs a fixed Task with a start and end time of day that can both be moved later.
 */
package com.example.taskmanagement.models;

import java.time.LocalTime;

public class ScheduledTask {
    private final Task task;
    private LocalTime startTime;
    private LocalTime endTime;

    public ScheduledTask(Task task, LocalTime startTime, LocalTime endTime) {
        this.task = task;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Task getTask() {
        return task;
    }

    public LocalTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
    }

    public LocalTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalTime endTime) {
        this.endTime = endTime;
    }

    // Duration of the task in hours
    public int getDuration() {
        // Read through from the task rather than computed from startTime and endTime, so moving
        // the times never changes this value.
        return task.getDuration();
    }
}
