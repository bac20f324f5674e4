package com.example.taskmanagement.utils;

import com.example.taskmanagement.components.CalendarView;
import com.example.taskmanagement.models.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TaskManager {
    private final Map<String, List<Task>> userTasks = new HashMap<>();

    public List<Task> getAllTasks() {
        return Objects.nonNull(userTasks.get(UserManager.getCurrentUser())) ? new ArrayList<>(userTasks.get(UserManager.getCurrentUser())) : new ArrayList<>();
    }

    // References to Schedule and CalendarView for notifying on task changes
    private Schedule schedule;
    private CalendarView calendarView;

    // Setter for Schedule
    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    // Setter for CalendarView
    public void setCalendarView(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    // Add a new task for a specific user
    public void addTask(String username, Task task) {
        userTasks.computeIfAbsent(username, k -> new ArrayList<>()).add(task);
        saveTasks();

        // Notify listeners about the task change
        if (schedule != null) {
            schedule.onTaskChanged();
        }
        if (calendarView != null) {
            calendarView.refresh();
        }
    }

    // Edit an existing task
    public void editTask(String username, int taskIndex, Task updatedTask) {
        List<Task> tasks = userTasks.get(username);
        if (tasks != null && taskIndex >= 0 && taskIndex < tasks.size()) {
            tasks.set(taskIndex, updatedTask);
            saveTasks();

            // Notify listeners about the task change
            if (schedule != null) {
                schedule.onTaskChanged();
            }
            if (calendarView != null) {
                calendarView.refresh();
            }
        }
    }

    // Delete a task
    public void deleteTask(String username, int taskIndex) {
        List<Task> tasks = userTasks.get(username);
        if (tasks != null && taskIndex >= 0 && taskIndex < tasks.size()) {
            tasks.remove(taskIndex);
            saveTasks();

            // Notify listeners about the task change
            if (schedule != null) {
                schedule.onTaskChanged();
            }
            if (calendarView != null) {
                calendarView.refresh();
            }
        }
    }

    // Get all tasks for a specific user
    public List<Task> getTasks(String username) {
        return userTasks.getOrDefault(username, new ArrayList<>());
    }

    // Clear all tasks for a specific user
    public void clearTasks(String username) {
        userTasks.remove(username);
        saveTasks();
    }

    private void saveTasks() {
        try (Writer writer = new FileWriter("tasks.json")) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                    .create();
            gson.toJson(userTasks, writer);
        } catch (IOException e) {
            System.err.println("Error saving tasks: " + e.getMessage());
        }
    }

    public void loadTasks() {
        File file = new File("tasks.json");

        // Check if the file exists and is not empty
        if (!file.exists() || file.length() == 0) {
            System.out.println("No tasks to load or file is empty.");
            return;  // Exit if the file is empty or doesn't exist
        }

        try (Reader reader = new FileReader("tasks.json")) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                    .create();
            // Explicitly define the type to load
            Type type = new TypeToken<Map<String, List<Task>>>() {}.getType();
            Map<String, List<Task>> loadedTasks = gson.fromJson(reader, type);

            if (loadedTasks != null) {
                userTasks.putAll(loadedTasks);
            } else {
                System.out.println("No tasks loaded. The file might be empty or improperly formatted.");
            }
        } catch (IOException e) {
            System.err.println("Error loading tasks: " + e.getMessage());
        } catch (JsonSyntaxException e) {
            System.err.println("Error parsing tasks.json: " + e.getMessage());
            resetTasksFile();  // Delete the file if parsing fails
        }
    }

    // Delete a corrupted tasks.json file
    private void resetTasksFile() {
        File file = new File("tasks.json");
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                System.out.println("Corrupted tasks.json file deleted. A new file will be created.");
            }
        }
    }
}
