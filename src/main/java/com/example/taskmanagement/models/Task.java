/*
 * Mutable record of one task's details, filled entirely by the constructor except for order.
 * creator and creationTime can only be set there, while every other field has a setter. A static
 * counter is shared by all instances next to the per-task order value.
 */
package com.example.taskmanagement.models;

import java.time.LocalDateTime;

public class Task {
    // Last order handed out; Schedule places Other tasks of the same hour in this order
    public static int counter = 0;

    private String title;
    private String description;
    private LocalDateTime date;
    private LocalDateTime deadline;
    /**
     * Final and without a getter or setter, so no method of this class exposes or changes it after
     * construction.
     */
    private final LocalDateTime creationTime;
    private int priority;
    /**
     * Whole hours, the unit ScheduledTask.getDuration reports for the same value.
     */
    private int duration;
    private final String creator;
    private String type;
    private int hourOfDay;
    private int repeatDays;
    /**
     * Not a constructor parameter, so every new Task starts with order 0 until setOrder is called.
     */
    private int order;

    /**
     * Stores each argument exactly as given, with no checks, so null dates, null strings or a
     * deadline before date are kept unchanged.
     */
    public Task(String title, String description, LocalDateTime date, LocalDateTime deadline, LocalDateTime creationTime,
                int priority, int duration, String creator, String type, int hourOfDay, int repeatDays) {
        this.title = title;
        this.description = description;
        this.date = date;
        this.deadline = deadline;
        this.creationTime = creationTime;
        this.priority = priority;
        this.duration = duration;
        this.creator = creator;
        this.type = type;
        this.hourOfDay = hourOfDay;
        this.repeatDays = repeatDays;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LocalDateTime getDate() {
        return date;
    }

    public void setDate(LocalDateTime date) {
        this.date = date;
    }

    public LocalDateTime getDeadline() {
        return deadline;
    }

    public void setDeadline(LocalDateTime deadline) {
        this.deadline = deadline;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCreator() {
        return creator;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getHourOfDay() {
        return hourOfDay;
    }

    public void setHourOfDay(int hourOfDay) {
        this.hourOfDay = hourOfDay;
    }

    public int getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(int repeatDays) {
        this.repeatDays = repeatDays;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
