/*
 * Builds Business and Other tasks with fixed parameters and checks the per-day start and end times
 * that Schedule gives them; AppTest and StorageTest reuse these static helpers. In setUp, the
 * TaskManager and the Schedule are linked both ways, so each addTask or algorithm change
 * reschedules at once, and the tests assert straight after those calls. Business tasks fill
 * 09:00–17:00 on weekdays from firstBusinessDay onward, while Other tasks keep their hour unless
 * that hour falls inside weekday business hours or an occupied slot.
 */
package com.example.taskmanagement.utils;

import com.example.taskmanagement.models.Task;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Schedule joined to TaskManager as App joins them; the user is set as login sets it
public class ScheduleTest {
    /**
     * The nanoTime suffix keeps this user's tasks apart from those of other tests that share the
     * same files.
     */
    private final String user = "sched" + System.nanoTime();
    private TaskManager taskManager;
    private Schedule schedule;

    // Business tasks start today, or tomorrow after 17:00, and never on a weekend
    static LocalDate workDayFrom(LocalDate day) {
        // For example, a Saturday steps to Sunday and then to Monday, two iterations; a weekday is
        // returned as it is.
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.plusDays(1);
        }
        return day;
    }

    public static LocalDate firstBusinessDay() {
        LocalDate today = LocalDate.now();
        // Anything after 17:00:00 counts as too late for today, so on a Friday evening the result
        // is the next Monday.
        return workDayFrom(LocalTime.now().isAfter(LocalTime.of(17, 0)) ? today.plusDays(1) : today);
    }

    public static Task business(String user, String title, int duration, LocalDate deadline) {
        // As the assertions show, the arguments are: start at today's midnight, a deadline at
        // midnight of the given day, priority 2, duration in hours, type "Business", and an hour
        // of day and a repeat interval of 0.
        return new Task(title, "", LocalDate.now().atStartOfDay(), deadline.atStartOfDay(), LocalDateTime.now(),
                2, duration, user, "Business", 0, 0);
    }

    static Task other(String user, String title, LocalDate date, int hour, int repeatDays) {
        // The given date serves as both start and deadline; the duration is one hour, and hour and
        // repeatDays set the time slot and the interval in days between repeats, with 0 meaning no
        // repeat.
        return new Task(title, "", date.atStartOfDay(), date.atStartOfDay(), LocalDateTime.now(),
                2, 1, user, "Other", hour, repeatDays);
    }

    @BeforeEach
    void setUp() {
        // The user is set before the managers are built, as login would set it.
        UserManager.setCurrentUser(user);
        taskManager = new TaskManager();
        schedule = new Schedule(taskManager);
        // Without this back-link, adding a task would not reschedule, and the assertions below
        // would see an empty day.
        taskManager.setSchedule(schedule);
    }

    private List<String> on(LocalDate day) {
        // Sorting by start time makes the comparison independent of the order in which
        // getTasksForDay returns tasks.
        return schedule.getTasksForDay(day).stream()
                .sorted(Comparator.comparing(t -> t.getStartTime()))
                .map(t -> t.getTask().getTitle() + " " + t.getStartTime() + "-" + t.getEndTime())
                .toList();
    }

    @Test
    void shortestJobAndLeastLaxityOrderTasksAndWriteTheScheduleFile() throws IOException {
        LocalDate day = firstBusinessDay();
        taskManager.addTask(user, business(user, "Long", 3, day.plusDays(1)));
        taskManager.addTask(user, business(user, "Short", 1, day.plusDays(20)));

        assertEquals(List.of("Short 09:00-10:00", "Long 10:00-13:00"), on(day));
        // Each reschedule rewrites schedule_output.txt, one line per task in this exact format.
        assertTrue(Files.readString(Path.of("schedule_output.txt")).contains(
                "User: " + user + ", Task: Short [Start: 09:00, End: 10:00, Priority: 2, Duration: 1h]"));

        // Changing the algorithm reschedules on its own, with no further addTask.
        schedule.setSchedulingAlgorithm("Least Laxity");
        assertEquals(List.of("Long 09:00-12:00", "Short 12:00-13:00"), on(day));
        assertTrue(Files.readString(Path.of("schedule_output.txt")).contains(
                "User: " + user + ", Task: Long [Start: 09:00, End: 12:00, Priority: 2, Duration: 3h]"));
    }

    @Test
    void cyclicInterleavesOneHourSlices() {
        LocalDate day = firstBusinessDay();
        schedule.setSchedulingAlgorithm("Cyclic");
        taskManager.addTask(user, business(user, "A", 2, day.plusDays(10)));
        taskManager.addTask(user, business(user, "B", 2, day.plusDays(10)));

        // Each 2-hour task is cut into 1-hour slices that alternate, so four hours fill 09:00 to
        // 13:00.
        assertEquals(List.of("A 09:00-10:00", "B 10:00-11:00", "A 11:00-12:00", "B 12:00-13:00"), on(day));
    }

    @Test
    void moreThanEightHoursSpillsToTheNextWeekday() {
        LocalDate day = firstBusinessDay();
        LocalDate next = workDayFrom(day.plusDays(1));
        // Ten hours is more than the eight-hour day from 09:00 to 17:00, so 8 hours land on the
        // first day and the remaining 2 on the next weekday, 09:00 to 11:00.
        taskManager.addTask(user, business(user, "Report", 10, day.plusDays(30)));

        assertEquals(List.of("Report 09:00-17:00"), on(day));
        assertEquals(List.of("Report 09:00-11:00"), on(next));
        // The loop runs only when a weekend lies between the two days, for example Saturday and
        // Sunday when day is a Friday.
        for (LocalDate d = day.plusDays(1); d.isBefore(next); d = d.plusDays(1)) {
            assertEquals(List.of(), on(d), "nothing on the weekend " + d);
        }
    }

    @Test
    void otherTasksLeaveBusinessHoursOnWeekdaysAndRepeat() {
        LocalDate day = workDayFrom(LocalDate.now().plusDays(1));
        // Gym at 11:00 falls inside business hours and so moves to 17:00; it repeats every 7 days.
        taskManager.addTask(user, other(user, "Gym", day, 11, 7));
        taskManager.addTask(user, other(user, "Read", day, 20, 0));
        // Jog at 06:00 is before business hours and keeps its time.
        taskManager.addTask(user, other(user, "Jog", day, 6, 7));
        // This is the first Saturday strictly after day plus 14, so Brunch and its repeat lie
        // beyond the weekday checks.
        LocalDate saturday = day.plusDays(14).with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
        taskManager.addTask(user, other(user, "Brunch", saturday, 10, 7));
        // With a daily repeat, Walk appears at 22:00 on every checked day, even though its first
        // date has passed.
        taskManager.addTask(user, other(user, "Walk", LocalDate.now().minusDays(2), 22, 1)); // first one is past
        taskManager.addTask(user, other(user, "Late", day.plusDays(1), 23, 0));
        taskManager.addTask(user, other(user, "Later", day.plusDays(1), 23, 0)); // runs past 23:59: the next day

        // Read has no repeat, so it appears only on this day.
        assertEquals(List.of("Jog 06:00-07:00", "Gym 17:00-18:00", "Read 20:00-21:00", "Walk 22:00-23:00"), on(day));
        assertEquals(List.of("Walk 22:00-23:00", "Late 23:00-00:00"), on(day.plusDays(1)));
        assertEquals(List.of("Walk 22:00-23:00", "Later 23:00-00:00"), on(day.plusDays(2)));
        assertEquals(List.of("Jog 06:00-07:00", "Gym 17:00-18:00", "Walk 22:00-23:00"), on(day.plusDays(7)));
        assertEquals(List.of("Jog 06:00-07:00", "Gym 17:00-18:00", "Walk 22:00-23:00"), on(day.plusDays(14)));
        // On a Saturday, 10:00 is not moved, because only weekday business hours are avoided.
        assertEquals(List.of("Brunch 10:00-11:00", "Walk 22:00-23:00"), on(saturday.plusDays(7)));
    }
}
