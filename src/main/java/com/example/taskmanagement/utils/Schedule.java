/*
 * Rebuilds the whole schedule from the task list each time rescheduleAll runs: on construction, on
 * a task change and on an algorithm change. Business tasks are first ordered by the chosen policy
 * (shortest duration, earliest deadline, or one-hour round-robin slices). They are then spread
 * over weekdays into each creator's schedule, at most eight hours a day, in the first free gap
 * from 9:00. Other tasks are then placed on the shared system schedule at their own hour, moved to
 * 17:00 on weekdays when they touch business hours, and repeated for a year. The result is written
 * to schedule_output.txt, and callers read a day through getTasksForDay.
 */
package com.example.taskmanagement.utils;

import com.example.taskmanagement.components.CalendarView;
import com.example.taskmanagement.components.TaskListPane;
import com.example.taskmanagement.models.ScheduledTask;
import com.example.taskmanagement.models.Task;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Queue;

public class Schedule {
    private static final LocalTime SYSTEM_START_TIME = LocalTime.of(9, 0);

    private final TaskManager taskManager;
    /**
     * Creator -> day -> business slices placed for that creator; the same ScheduledTask objects
     * are also added to systemSchedule.
     */
    private final Map<String, Map<LocalDate, List<ScheduledTask>>> userSchedules = new HashMap<>();
    /**
     * Day -> every placed slice, both business and Other; this is what getTasksForDay serves.
     */
    private final Map<LocalDate, List<ScheduledTask>> systemSchedule = new HashMap<>();
    private static final int DAILY_USER_WORK_HOURS = 8;
    private static final int DAILY_HOURS = 24;
    private static final LocalTime BUSINESS_START_TIME = LocalTime.of(9, 0);
    private static final LocalTime BUSINESS_END_TIME = LocalTime.of(17, 0);
    private static final LocalTime OTHER_START_TIME = LocalTime.of(0, 0);
    private static final LocalTime SYSTEM_END_TIME = LocalTime.of(23, 59);
    private CalendarView calendarView;
    /**
     * Any value other than Least Laxity or Cyclic, compared case-insensitively, selects the
     * shortest-job ordering.
     */
    private String schedulingAlgorithm = "Shortest Job";
    private TaskListPane taskListPane;


    public Schedule(TaskManager taskManager) {
        this.taskManager = taskManager;
        // Builds the schedule at once, so taskManager must already be able to return its tasks.
        rescheduleAll();
    }

    public void setSchedulingAlgorithm(String algorithm) {
        this.schedulingAlgorithm = algorithm;
        // Rebuilds before refreshing so the calendar reads the new schedule.
        rescheduleAll();
        if (calendarView != null) {
            calendarView.refresh();
        }
        if (taskListPane != null) {
            taskListPane.clearTaskList();
        }
    }

    public void setTaskListPane(TaskListPane taskListPane) {
        this.taskListPane = taskListPane;
    }


    public String getSchedulingAlgorithm() {
        return schedulingAlgorithm;
    }

    public void rescheduleAll() {
        userSchedules.clear();
        systemSchedule.clear();

        List<Task> allTasks = taskManager.getAllTasks();
        // Copied into a mutable list because scheduleBySJN sorts its argument in place and
        // Stream.toList() returns an unmodifiable list.
        List<Task> businessTasks = new ArrayList<Task>(allTasks.stream()
                .filter(o -> o.getType().equals("Business"))
                .toList());
        // Tasks whose type is neither Business nor Other are not scheduled at all.
        List<Task> otherTasks = allTasks.stream()
                .filter(o -> o.getType().equals("Other"))
                .toList();
        List<ScheduledTask> scheduledTasks = new ArrayList<>();
        LocalDateTime systemStartDate =  LocalDate.now().atTime(BUSINESS_START_TIME);
        LocalDateTime schedulingEndDateTime = systemStartDate.plusMonths(12);
        // Each Other task adds at most one entry here; distributeOtherTasks later finds these
        // entries and creates the real placements.
        for (Task task : otherTasks) {
            this.scheduleTask(task, scheduledTasks, systemStartDate, schedulingEndDateTime, true);
        }
        // Each round-robin slice is one hour; distributeScheduledTasks relies on this when it
        // places every cyclic slice as one hour.
        int timeQuantumHours = 1;
        switch (schedulingAlgorithm.toUpperCase()) {
            case "LEAST LAXITY" -> scheduledTasks.addAll(scheduleByLLF(businessTasks));
            case "CYCLIC" -> scheduledTasks.addAll(scheduleByRR(businessTasks, timeQuantumHours));
            default -> scheduledTasks.addAll(scheduleBySJN(businessTasks));
            }
        // Must run before distributeOtherTasks, which checks Other tasks against the business
        // slices already in systemSchedule and places them around those slices.
        distributeScheduledTasks(scheduledTasks, schedulingAlgorithm.equalsIgnoreCase("CYCLIC"));
        // Assign other tasks to the system schedule
        distributeOtherTasks(scheduledTasks);
        // Save the generated schedule to a file
        saveScheduleToFile();
    }

    /**
     * Repeatedly picks the task with the earliest deadline, breaking ties by the lower priority
     * number, and chains the tasks back to back from 9:00. For example, durations 3 and 2 give
     * 9:00-12:00, then 12:00-14:00.
     */
    private List<ScheduledTask> scheduleByLLF(List<Task> tasks) {
        // Clone the tasks to avoid modifying the original list
        List<Task> remainingTasks = new ArrayList<>(tasks);
        List<ScheduledTask> scheduledTasks = new ArrayList<>();
        LocalDateTime currentDateTime = LocalDateTime.of(LocalDate.now(), SYSTEM_START_TIME);

        while (!remainingTasks.isEmpty()) {
            // Find the task with the earliest deadline, then by priority
            Task nextTask = remainingTasks.stream()
                    .min(Comparator.comparing(Task::getDeadline)
                            .thenComparingInt(Task::getPriority))
                    .orElseThrow(NoSuchElementException::new);
            // Create a ScheduledTask for the next task
            LocalTime startTime = currentDateTime.toLocalTime();
            LocalTime endTime = startTime.plusHours(nextTask.getDuration());
            ScheduledTask scheduledTask = new ScheduledTask(nextTask, startTime, endTime);
            scheduledTasks.add(scheduledTask);
            // withHour/withMinute keep today's date, so only the time of day carries over, and
            // times past midnight wrap around.
            currentDateTime = currentDateTime.withHour(endTime.getHour()).withMinute(endTime.getMinute());
            // Remove the scheduled task from the remaining tasks
            remainingTasks.remove(nextTask);
        }
        return scheduledTasks;
    }

    /**
     * Sorts the caller's list in place by duration, then priority, and chains the tasks from 9:00:
     * durations 2, 1, 3 give 9:00-10:00, 10:00-12:00, 12:00-15:00. These times only fix an order,
     * because distributeScheduledTasks reads each entry's task and duration and assigns new slots.
     */
    public List<ScheduledTask> scheduleBySJN(List<Task> tasks) {
        // Sort tasks by duration, then by priority
        tasks.sort(Comparator.<Task>comparingInt(Task::getDuration)
                .thenComparingInt(Task::getPriority));

        List<ScheduledTask> scheduledTasks = new ArrayList<>();
        LocalTime currentTime = SYSTEM_START_TIME;  // Start at 9 AM

        for (Task task : tasks) {
            // Schedule the task
            LocalTime startTime = currentTime;
            LocalTime endTime = startTime.plusHours(task.getDuration());

            scheduledTasks.add(new ScheduledTask(task, startTime, endTime));

            // Update the current time
            currentTime = endTime;
        }

        return scheduledTasks;
    }

    /**
     * Gives each queued task one quantum per pass until every duration is used up. For example,
     * A=2h and B=1h with a 1-hour quantum give A 9:00-10:00, B 10:00-11:00, A 11:00-12:00.
     * Remaining hours are keyed by the Task itself, so tasks that are equal under equals share one
     * counter.
     */
    private List<ScheduledTask> scheduleByRR(List<Task> tasks, int timeQuantumHours) {
        Queue<Task> taskQueue = new LinkedList<>(tasks);
        List<ScheduledTask> scheduledTasks = new ArrayList<>();
        Map<Task, Integer> remainingDurations = new HashMap<>();

        // Initialize remaining durations for each task
        for (Task task : tasks) {
            remainingDurations.put(task, task.getDuration());
        }

        LocalTime currentTime = SYSTEM_START_TIME;  // Start at 9 AM
        boolean continueScheduling;

        do {
            continueScheduling = false;

            // Iterates over a copy so that tasks can be removed from the queue inside the loop.
            for (Task currentTask : new ArrayList<>(taskQueue)) {
                int remainingDuration = remainingDurations.get(currentTask);

                // A task with zero duration gets no slice and is dropped from the queue below.
                if (remainingDuration > 0) {
                    if (remainingDuration >= timeQuantumHours) {
                        // Allocate time quantum
                        LocalTime endTime = currentTime.plusHours(timeQuantumHours);
                        scheduledTasks.add(new ScheduledTask(currentTask, currentTime, endTime));

                        // Update remaining duration
                        remainingDurations.put(currentTask, remainingDuration - timeQuantumHours);
                        currentTime = endTime;

                        // Check if task is completely scheduled
                        if (remainingDurations.get(currentTask) > 0) {
                            // Another pass is needed only if some task still had hours left after
                            // its slice.
                            continueScheduling = true;
                        }
                    } else {
                        // Allocate the remaining duration
                        LocalTime endTime = currentTime.plusHours(remainingDuration);
                        // Reached only when the quantum exceeds the hours left, e.g. a quantum of
                        // 2 with 1 hour left.
                        scheduledTasks.add(new ScheduledTask(currentTask, currentTime, endTime));

                        // Set remaining duration to 0 after full allocation
                        remainingDurations.put(currentTask, 0);
                        currentTime = endTime;
                    }
                }

                // Remove the task from the queue if it's fully scheduled
                if (remainingDurations.get(currentTask) == 0) {
                    taskQueue.remove(currentTask);
                }
            }
        } while (continueScheduling);

        return scheduledTasks;
    }

    /**
     * Flattens userSchedules only, so Other tasks, which are placed in systemSchedule alone, do
     * not appear in the file. Rows are sorted by date, then start time, and the file is
     * overwritten on every rebuild.
     */
    private void saveScheduleToFile() {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter("schedule_output.txt"))) {
            List<ScheduledTaskWithUser> allScheduledTasks = new ArrayList<>();

            for (Map.Entry<String, Map<LocalDate, List<ScheduledTask>>> userEntry : userSchedules.entrySet()) {
                String username = userEntry.getKey();
                for (Map.Entry<LocalDate, List<ScheduledTask>> dateEntry : userEntry.getValue().entrySet()) {
                    LocalDate date = dateEntry.getKey();
                    for (ScheduledTask scheduledTask : dateEntry.getValue()) {
                        allScheduledTasks.add(new ScheduledTaskWithUser(username, date, scheduledTask));
                    }
                }
            }

            allScheduledTasks.sort(Comparator.comparing(ScheduledTaskWithUser::getDate)
                    .thenComparing(scheduledTask -> scheduledTask.getScheduledTask().getStartTime()));

            for (ScheduledTaskWithUser taskWithUser : allScheduledTasks) {
                writer.write(String.format("Date: %s, User: %s, Task: %s [Start: %s, End: %s, Priority: %d, Duration: %dh]\n",
                        taskWithUser.getDate(), taskWithUser.getUsername(),
                        taskWithUser.getScheduledTask().getTask().getTitle(),
                        taskWithUser.getScheduledTask().getStartTime(), taskWithUser.getScheduledTask().getEndTime(),
                        taskWithUser.getScheduledTask().getTask().getPriority(),
                        taskWithUser.getScheduledTask().getTask().getDuration()));
            }

            System.out.println("Schedule saved to schedule_output.txt");
        } catch (IOException e) {
            System.err.println("Error saving schedule to file: " + e.getMessage());
        }
    }



    public void onTaskChanged() {
        rescheduleAll();
    }

    /**
     * Returns the live list for that day, or an unmodifiable empty list when nothing is placed on
     * it.
     */
    public List<ScheduledTask> getTasksForDay(LocalDate day) {
        return systemSchedule.getOrDefault(day, Collections.emptyList());
    }

    public void setCalendarView(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    /**
     * Adds one entry for the task at its own date and hour, unless that moment is before the
     * window and the task does not repeat. Later repeats, stepped by repeatDays until endDateTime,
     * only go through the conflict check, and with isStandard true that check changes nothing.
     */
    private void scheduleTask(Task task, List<ScheduledTask> scheduledTasks, LocalDateTime startDateTime, LocalDateTime endDateTime, boolean isStandard) {
        LocalDateTime taskStartDateTime = LocalDateTime.of(task.getDate().toLocalDate(), LocalTime.of(task.getHourOfDay(), 0));

        if (taskStartDateTime.isBefore(startDateTime) && task.getRepeatDays() <= 0) {
            return; // The task is before the scheduling range and has no repeats
        }

        int repeatDays = task.getRepeatDays();

        // Ensures that only the first occurrence is added, however many repeats fall inside the
        // window.
        boolean saved = false;
        while (taskStartDateTime.isBefore(endDateTime)) {
            LocalTime startTime = taskStartDateTime.toLocalTime();
            LocalTime endTime = startTime.plusHours(task.getDuration());

            // Resolve conflicts by checking if preemption is allowed
            resolveConflictsWithExisting(task, taskStartDateTime, scheduledTasks, isStandard);

            if (!saved) {
                scheduledTasks.add(new ScheduledTask(task, startTime, endTime));
                saved = true;
            }
            if (repeatDays <= 0) {
                break;
            }
            taskStartDateTime = taskStartDateTime.plusDays(repeatDays);
        }
    }

    /**
     * Two intervals count as overlapping when they fall on the existing task's own date and
     * neither ends before the other starts, so touching intervals count: an entry at 9:00-10:00
     * overlaps a proposal at 10:00. The existing entry is moved to start at the proposal's end
     * only when isStandard is false.
     */
    private void resolveConflictsWithExisting(Task task, LocalDateTime proposedStartDateTime, List<ScheduledTask> scheduledTasks, boolean isStandard) {
        LocalDate proposedStartDate = proposedStartDateTime.toLocalDate();

        for (ScheduledTask schTask : scheduledTasks) {
            LocalDateTime schStartDateTime = LocalDateTime.of(schTask.getTask().getDate().toLocalDate(), schTask.getStartTime());
            LocalDateTime schEndDateTime = schStartDateTime.plusHours(schTask.getDuration());

            if (proposedStartDate.equals(schTask.getTask().getDate().toLocalDate()) &&
                    !schEndDateTime.isBefore(proposedStartDateTime) &&
                    !schStartDateTime.isAfter(proposedStartDateTime.plusHours(task.getDuration()))) {

                // Unless the task is standard, push the overlapping task to after the proposed one
                if (!isStandard) {
                    // Adjust the start time of the task that is being preempted
                    adjustTaskTime(schTask, proposedStartDateTime.plusHours(task.getDuration()));
                }
            }
        }
    }

    /**
     * Mutates the ScheduledTask in place and keeps its duration; the date part of newStart is
     * dropped.
     */
    private void adjustTaskTime(ScheduledTask task, LocalDateTime newStart) {
        task.setStartTime(newStart.toLocalTime());
        task.setEndTime(newStart.toLocalTime().plusHours(task.getDuration()));
    }

    /**
     * Places each business entry into its creator's schedule, filling at most
     * DAILY_USER_WORK_HOURS per creator per day and spilling the rest onto following weekdays. For
     * example, a 10-hour task starting on a free Monday gets 9:00-17:00 on Monday and 9:00-11:00
     * on Tuesday.
     */
    private void distributeScheduledTasks(List<ScheduledTask> scheduledTasks, boolean cyclic) {
        // Counts only the hours placed in this call; userSchedules was cleared beforehand, so the
        // counts match what the schedules hold.
        Map<String, Map<LocalDate, Integer>> dailyUsage = new HashMap<>();
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();

        for (ScheduledTask scheduledTask : scheduledTasks) {
            if(scheduledTask.getTask().getType().equals("Other"))
                continue;
            String creator = scheduledTask.getTask().getCreator();
            // After 17:00, placement starts tomorrow; an earlier deadline wins, so a task that was
            // due yesterday is placed on its deadline day.
            LocalDate startDay = now.isAfter(BUSINESS_END_TIME) ? today.plusDays(1) : today;
            LocalDate deadline = scheduledTask.getTask().getDeadline().toLocalDate();
            LocalDate day = startDay.isBefore(deadline) ? startDay : deadline;

            // Skip weekends
            while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
                day = day.plusDays(1);
            }

            // In cyclic mode each entry is a one-hour round-robin slice and is placed on its own;
            // otherwise the entry's whole duration is placed.
            int remainingDuration = cyclic ? 1 : scheduledTask.getDuration();
            dailyUsage.putIfAbsent(creator, new HashMap<>());
            while (remainingDuration > 0) {
                int usedHours = dailyUsage.get(creator).getOrDefault(day, 0);
                int availableHours = DAILY_USER_WORK_HOURS - usedHours;

                if (availableHours > 0) {
                    // For example, with 10 hours left and 3 hours free today, 3 hours are placed
                    // now and the loop continues with the remaining 7.
                    int hoursToSchedule = Math.min(remainingDuration, availableHours);
                    LocalTime startTime = findNextAvailableTimeSlot(userSchedules.computeIfAbsent(creator, k -> new HashMap<>()), day, hoursToSchedule);

                    // No gap before 23:59 fits on this day, so the search moves to the next
                    // weekday and recomputes the chunk size there.
                    if (startTime == null) {
                        day = day.plusDays(1);
                        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
                            day = day.plusDays(1);
                        }
                        continue;
                    }

                    LocalTime endTime = startTime.plusHours(hoursToSchedule);
                    ScheduledTask partialTask = new ScheduledTask(scheduledTask.getTask(), startTime, endTime );

                    // The same object goes into both maps, so a later change to it shows in both.
                    userSchedules.get(creator).computeIfAbsent(day, k -> new ArrayList<>()).add(partialTask);
                    systemSchedule.computeIfAbsent(day, k -> new ArrayList<>()).add(partialTask);

                    dailyUsage.get(creator).put(day, usedHours + hoursToSchedule);
                    remainingDuration -= hoursToSchedule;
                } else {
                    // The creator's daily hours are used up on this day.
                    day = day.plusDays(1);
                    while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
                        day = day.plusDays(1);
                    }
                }
            }
        }
    }

    /**
     * Walks the day's entries in start order from 9:00 and returns the first gap where the new
     * block ends strictly before the next entry starts. Failing that, it returns the time after
     * the last entry if the block ends before 23:59, and null otherwise. With entries at
     * 9:00-10:00 and 12:00-13:00, a 2-hour request gets 13:00, because 10:00 plus 2h equals 12:00
     * rather than coming before it.
     */
    private LocalTime findNextAvailableTimeSlot(Map<LocalDate, List<ScheduledTask>> userSchedule, LocalDate day, int duration) {
        // A day with no list gets an empty list that is not stored in the map; an existing list is
        // sorted in place.
        List<ScheduledTask> tasksForDay = userSchedule.getOrDefault(day, new ArrayList<>());
        tasksForDay.sort(Comparator.comparing(ScheduledTask::getStartTime));

        LocalTime currentTime = SYSTEM_START_TIME;
        for (ScheduledTask task : tasksForDay) {
            if (currentTime.plusHours(duration).isBefore(task.getStartTime())) {
                return currentTime;
            }
            currentTime = task.getEndTime();
        }

        if (currentTime.plusHours(duration).isBefore(SYSTEM_END_TIME)) {
            return currentTime;
        }

        return null;  // No available time slot found
    }

    /**
     * Places each Other task on the system schedule at its own hour on its date, and again every
     * repeatDays days for one year, moving each placement past anything already on that day.
     */
    private void distributeOtherTasks(List<ScheduledTask> scheduledTasks) {
        // Sorts the shared list in place by the task's time of day, then by its order, so earlier
        // Other tasks claim their hours first.
        scheduledTasks.sort(Comparator.<ScheduledTask, LocalTime>comparing(st -> st.getTask().getDate().toLocalTime())
                .thenComparing(st -> st.getTask().getOrder()));

        for (ScheduledTask scheduledTask : scheduledTasks) {
            Task task = scheduledTask.getTask();
            if (!task.getType().equals("Other")) {
                continue;
            }

            LocalDate taskDate = task.getDate().toLocalDate();
            LocalTime taskTime = LocalTime.of(task.getHourOfDay(), 0);

            // Check if the task time is between business working hours
            if (taskDate.getDayOfWeek() != DayOfWeek.SUNDAY && taskDate.getDayOfWeek() != DayOfWeek.SATURDAY) {
                // A weekday start strictly inside 9:00-17:00, or one that runs across 9:00, moves
                // to 17:00: 7:00 for 3 hours ends at 10:00 and moves, while a start of exactly
                // 9:00 matches neither test and is kept.
                if ((taskTime.isBefore(BUSINESS_END_TIME) && taskTime.isAfter(BUSINESS_START_TIME)) ||
                        (taskTime.isBefore(BUSINESS_START_TIME) && taskTime.plusHours(task.getDuration()).isAfter(BUSINESS_START_TIME))) {
                    // If the task falls into or runs into working hours, move to the end of the workday
                    taskTime = BUSINESS_END_TIME;
                }
            }

            // The year is counted from the task's own date, not from today.
            LocalDate endDate = task.getDate().toLocalDate().plusYears(1);
            int repeatDays = task.getRepeatDays();

            while (taskDate.isBefore(endDate)) {
                List<ScheduledTask> tasksForDay = systemSchedule.computeIfAbsent(taskDate, k -> new ArrayList<>());
                boolean taskPlaced = false;

                while (!taskPlaced) {
                    LocalTime startTime = taskTime;
                    // A clash is an equal start time or an overlap, and adding one minute to the
                    // start means an entry that ends exactly at the start does not count. For
                    // example, with 17:00-18:00 taken, a 1-hour task at 17:00 clashes, moves to
                    // 18:00, and then fits.
                    Optional<ScheduledTask> conflict = tasksForDay.stream()
                            .filter(t -> (t.getStartTime().equals(startTime)) ||
                                    (!t.getEndTime().isBefore(startTime.plusMinutes(1)) &&
                                            !t.getStartTime().isAfter(startTime.plusHours(task.getDuration()))))
                            .findFirst();

                    if (conflict.isPresent()) {
                        // Adjust time if there's a conflict
                        taskTime = conflict.get().getEndTime();

                        // If adjusted time exceeds 23:59, move to the same time the next day
                        if (taskTime.isBefore(startTime)) { // LocalTime wraps at midnight
                            // The moved day stays in taskDate, so later repeats count their
                            // repeatDays from the new day.
                            taskDate = taskDate.plusDays(1);
                            taskTime = LocalTime.of(task.getHourOfDay(), 0);

                            // Check whether the new date is a weekday
                            if (taskDate.getDayOfWeek() != DayOfWeek.SUNDAY && taskDate.getDayOfWeek() != DayOfWeek.SATURDAY) {
                                // Check if the task's start time falls during working hours
                                if ((taskTime.isBefore(BUSINESS_END_TIME) && taskTime.isAfter(BUSINESS_START_TIME)) ||
                                        (taskTime.isBefore(BUSINESS_START_TIME) && taskTime.plusHours(task.getDuration()).isAfter(BUSINESS_START_TIME))) {
                                    // If the task falls during working hours, move to the end of the workday
                                    taskTime = BUSINESS_END_TIME;
                                }
                            }

                            // The list being checked and added to switches together with the day.
                            tasksForDay = systemSchedule.computeIfAbsent(taskDate, k -> new ArrayList<>());
                        } else if (taskTime.isAfter(SYSTEM_END_TIME)) {
                            // Reached when the clash ends within the last minute of the day; it is
                            // handled the same way as a wrap past midnight.
                            taskDate = taskDate.plusDays(1);
                            taskTime = LocalTime.of(task.getHourOfDay(), 0);

                            // Check whether the new date is a weekday
                            if (taskDate.getDayOfWeek() != DayOfWeek.SUNDAY && taskDate.getDayOfWeek() != DayOfWeek.SATURDAY) {
                                // Check if the task's start time falls during working hours
                                if ((taskTime.isBefore(BUSINESS_END_TIME) && taskTime.isAfter(BUSINESS_START_TIME)) ||
                                        (taskTime.isBefore(BUSINESS_START_TIME) && taskTime.plusHours(task.getDuration()).isAfter(BUSINESS_START_TIME))) {
                                    // If the task falls during working hours, move to the end of the workday
                                    taskTime = BUSINESS_END_TIME;
                                }
                            }

                            tasksForDay = systemSchedule.computeIfAbsent(taskDate, k -> new ArrayList<>());
                        }
                    } else {
                        // No conflict, place the task
                        ScheduledTask newScheduledTask = new ScheduledTask(task, taskTime, taskTime.plusHours(task.getDuration()));
                        // Added to the live day list, so later occurrences and later Other tasks
                        // are checked against this placement.
                        tasksForDay.add(newScheduledTask);
                        taskPlaced = true;
                    }
                }

                // Without repeats, only the first placement is made.
                if (repeatDays <= 0) {
                    break;
                }
                taskDate = taskDate.plusDays(repeatDays);
                // For future repeats, set back to the task's original time, moved after the business hours as the first one is
                taskTime = LocalTime.of(task.getHourOfDay(), 0);
                if (taskDate.getDayOfWeek() != DayOfWeek.SUNDAY && taskDate.getDayOfWeek() != DayOfWeek.SATURDAY &&
                        ((taskTime.isBefore(BUSINESS_END_TIME) && taskTime.isAfter(BUSINESS_START_TIME)) ||
                        (taskTime.isBefore(BUSINESS_START_TIME) && taskTime.plusHours(task.getDuration()).isAfter(BUSINESS_START_TIME)))) {
                    taskTime = BUSINESS_END_TIME;
                }
            }
        }
    }
}
