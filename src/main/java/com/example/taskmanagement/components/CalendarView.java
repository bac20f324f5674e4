/*
 * Draws a month calendar with a header row of weekday names and one clickable label per day, and
 * feeds the tasks of a clicked day into the shared TaskListPane. getView builds the prev/next bar
 * and the grid, and the arrow buttons move currentMonth and rebuild the grid through
 * updateCalendar. Clicking a day stores it in selectedDay and shows that day's tasks from
 * Schedule, kept only where the task's creator equals the current user. refresh rebuilds the grid
 * and reloads the stored day, or empties the list if no day has been clicked.
 */
package com.example.taskmanagement.components;

import com.example.taskmanagement.models.ScheduledTask;
import com.example.taskmanagement.utils.Schedule;
import com.example.taskmanagement.utils.UserManager;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class CalendarView {

    /**
     * Created once in the constructor and reused; each populateCalendar call clears and refills it
     * rather than replacing it, so the node placed in getView stays the one that is shown.
     */
    private final GridPane calendarGrid;
    private Label monthLabel;
    private YearMonth currentMonth;
    private final Schedule schedule;
    private final TaskListPane taskListPane;
    private LocalDate selectedDay;

    public CalendarView(Schedule schedule, TaskListPane taskListPane) {
        this.schedule = schedule;
        this.taskListPane = taskListPane;
        this.currentMonth = YearMonth.now();
        calendarGrid = new GridPane();
        calendarGrid.setHgap(10);
        calendarGrid.setVgap(10);
        calendarGrid.setPadding(new Insets(10));
    }

    /**
     * Each call builds a new bar and layout, re-adds the same calendarGrid, and reassigns
     * monthLabel to the new bar's label.
     */
    public VBox getView() {
        VBox calendarLayout = new VBox(10);
        calendarLayout.setStyle("-fx-padding: 10;");
        calendarLayout.setAlignment(Pos.TOP_CENTER);

        HBox navigationBar = createNavigationBar();
        navigationBar.setAlignment(Pos.CENTER);
        navigationBar.setPadding(new Insets(10, 0, 10, 0));

        populateCalendar(currentMonth);

        calendarLayout.getChildren().addAll(navigationBar, calendarGrid);
        return calendarLayout;
    }


    private HBox createNavigationBar() {
        HBox navigationBar = new HBox(10);
        Button prevButton = new Button("<");
        prevButton.setOnAction(e -> updateCalendar(currentMonth.minusMonths(1)));

        Button nextButton = new Button(">");
        nextButton.setOnAction(e -> updateCalendar(currentMonth.plusMonths(1)));

        monthLabel = new Label(getMonthYearString(currentMonth));
        monthLabel.setStyle("-fx-font-size: 24px; -fx-font-weight: bold;");

        navigationBar.getChildren().addAll(prevButton, monthLabel, nextButton);
        return navigationBar;
    }

    /**
     * Depends on monthLabel, which is set only when getView builds the navigation bar; the buttons
     * that call this exist only after that.
     */
    private void updateCalendar(YearMonth newMonth) {
        currentMonth = newMonth;
        monthLabel.setText(getMonthYearString(currentMonth));
        populateCalendar(currentMonth);
    }

    private void populateCalendar(YearMonth month) {
        // Clearing also removes the weekday header, so it is re-added below on every rebuild.
        calendarGrid.getChildren().clear();

        String[] daysOfWeek = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        for (int i = 0; i < daysOfWeek.length; i++) {
            Label dayLabel = new Label(daysOfWeek[i]);
            dayLabel.setStyle("-fx-font-weight: bold; -fx-alignment: center; -fx-padding: 13");
            GridPane.setHgrow(dayLabel,   Priority.ALWAYS);
            calendarGrid.add(dayLabel, i, 0);
        }


        LocalDate firstDayOfMonth = month.atDay(1);
        // Sunday-first column index: DayOfWeek values run Mon=1..Sun=7
        int dayOfWeekOffset = firstDayOfMonth.getDayOfWeek().getValue() % 7;
        int daysInMonth = month.lengthOfMonth();

        int row = 1;
        // Example: a month whose first day is a Wednesday gives 3 % 7 = 3, so day 1 lands in
        // column 3; a Sunday start gives 7 % 7 = 0.
        int col = dayOfWeekOffset;
        for (int day = 1; day <= daysInMonth; day++) {
            LocalDate currentDate = month.atDay(day);
            Label dayLabel = new Label(String.valueOf(day));
            dayLabel.setStyle("-fx-background-color: #ffffff; -fx-border-color: #ccc; -fx-alignment: center; -fx-font-size: 16px;");
            dayLabel.setOnMouseClicked(e -> {
                // Stored so refresh can reload the same date later; the ArrayList wrapper is
                // needed because Stream.toList returns an unmodifiable list and updateTaskList
                // sorts its argument in place.
                selectedDay = currentDate;
                taskListPane.updateTaskList(new ArrayList<>(schedule.getTasksForDay(currentDate).stream()
                        .filter(t -> t.getTask().getCreator().equals(UserManager.getCurrentUser()))
                        .toList()));
            });
            dayLabel.setMinSize(50, 50);
            dayLabel.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
            GridPane.setHgrow(dayLabel, Priority.ALWAYS);
            GridPane.setVgrow(dayLabel, Priority.ALWAYS);

            calendarGrid.add(dayLabel, col, row);

            col++;
            // Wraps after Saturday. A 31-day month starting on Saturday puts day 1 in row 1, days
            // 2 to 8 in row 2, and days 30 and 31 in row 6, so rows can reach 6.
            if (col > 6) {
                col = 0;
                row++;
            }

        }
    }



    private String getMonthYearString(YearMonth month) {
        return month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear();
    }

    public void refresh() {
        populateCalendar(currentMonth);
        if (selectedDay != null) {
            List<ScheduledTask> tasksForDay = new ArrayList<>(schedule.getTasksForDay(selectedDay).stream()
                    .filter(t -> t.getTask().getCreator().equals(UserManager.getCurrentUser()))
                    .toList());
            taskListPane.updateTaskList(tasksForDay);
        } else {
            taskListPane.clearTaskList();
        }
    }

    public TaskListPane getTaskListPane() {
        return taskListPane;
    }
}
