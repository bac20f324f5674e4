/*
 * Bundles a username, a date and a ScheduledTask into one holder whose final fields are set once
 * in the constructor and then only read through getters.
 */
package com.example.taskmanagement.utils;

import com.example.taskmanagement.models.ScheduledTask;

import java.time.LocalDate;

public class ScheduledTaskWithUser {
    private final String username;
    private final LocalDate date;
    private final ScheduledTask scheduledTask;

    /**
     * Stores each argument as given, with no null checks, so a getter returns null if null was
     * passed here.
     */
    public ScheduledTaskWithUser(String username, LocalDate date, ScheduledTask scheduledTask) {
        this.username = username;
        this.date = date;
        this.scheduledTask = scheduledTask;
    }

    public String getUsername() {
        return username;
    }

    public LocalDate getDate() {
        return date;
    }

    public ScheduledTask getScheduledTask() {
        return scheduledTask;
    }
}
