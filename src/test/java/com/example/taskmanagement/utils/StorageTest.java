/*
 * Checks that tasks and profiles survive a write and a reload through tasks.json and
 * user_profiles.json. One TaskManager saves by adding tasks, and a second, built afterwards, reads
 * the file back. A truncated tasks file must be removed and must load as nothing. Profile names
 * can be taken only once, and the stored password must not be the plain text.
 */
package com.example.taskmanagement.utils;

import com.example.taskmanagement.models.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StorageTest {

    @Test
    void savedTasksComeBackWithTheirDates() {
        // The nanoTime suffix keeps this user's tasks apart from anything else already in
        // tasks.json.
        String user = "store" + System.nanoTime();
        LocalDate day = LocalDate.now().plusDays(3);
        TaskManager saved = new TaskManager();
        saved.addTask(user, ScheduleTest.business(user, "Plan", 2, day));
        saved.addTask(user, ScheduleTest.other(user, "Swim", day.plusDays(1), 19, 7));

        // A separate manager sees these tasks only through the file, which shows that addTask
        // saved them.
        TaskManager loaded = new TaskManager();
        loaded.loadTasks();
        List<Task> tasks = loaded.getTasks(user);

        // The tasks come back in the order they were added.
        assertEquals(List.of("Plan", "Swim"), tasks.stream().map(Task::getTitle).toList());
        assertEquals(day.atStartOfDay(), tasks.get(0).getDeadline());
        assertEquals(2, tasks.get(0).getDuration());
        Task swim = tasks.get(1);
        assertEquals("Other", swim.getType());
        assertEquals(day.plusDays(1).atStartOfDay(), swim.getDate());
        assertEquals(19, swim.getHourOfDay());
        assertEquals(7, swim.getRepeatDays());
    }

    @Test
    void corruptedTasksFileIsDeletedAndNothingLoads() throws IOException {
        // The JSON is cut off mid-object, so parsing it fails.
        Files.writeString(Path.of("tasks.json"), "{\"bob\":[{\"title\":\"x\",");

        TaskManager taskManager = new TaskManager();
        taskManager.loadTasks();

        // The unreadable file is deleted, and loading leaves no tasks.
        assertFalse(new File("tasks.json").exists());
        assertTrue(taskManager.getTasks("bob").isEmpty());
    }

    @Test
    void profilesAreValidatedAndNamesTakenOnce() throws IOException {
        String user = "prof" + System.nanoTime();
        assertTrue(ProfileManager.createProfile(user, "pw1"));
        assertTrue(ProfileManager.validateProfile(user, "pw1"));
        assertFalse(ProfileManager.validateProfile(user, "wrong"));
        assertFalse(ProfileManager.validateProfile("nobody" + user, "pw1"));

        // A second profile with the same name is refused, and the first password still validates.
        assertFalse(ProfileManager.createProfile(user, "pw2"));
        assertTrue(ProfileManager.validateProfile(user, "pw1"));
        String file = Files.readString(Path.of("user_profiles.json"));
        // The name is stored as a key, but its value is not the literal "pw1".
        assertTrue(file.contains("\"" + user + "\":") && !file.contains("\"" + user + "\":\"pw1\""),
                "the password is not kept in plain text");
    }
}
