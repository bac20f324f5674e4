/*
 * Shows a titled list of scheduled tasks, one detailed cell per task. updateTaskList replaces the
 * contents with the given tasks ordered by start time, and clearTaskList empties it. Each cell is
 * built by TaskCell, which shows title and times for every task, then creator, priority and
 * deadline for type Business, or creator, repeat days and hour for any other type.
 */
package com.example.taskmanagement.components;

import com.example.taskmanagement.models.ScheduledTask;

import java.time.format.DateTimeFormatter;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;
import javafx.util.Callback;

public class TaskListPane {

    private final VBox taskListPane;
    private final ListView<ScheduledTask> taskListView;

    public TaskListPane() {
        taskListPane = new VBox();
        taskListPane.setSpacing(10);

        Label titleLabel = new Label("Tasks");
        titleLabel.setStyle("-fx-font-size: 18px; -fx-font-weight: bold; -fx-padding: 10; -fx-alignment: center");

        taskListView = new ListView<>();
        taskListView.setCellFactory(new TaskCellFactory());

        taskListPane.getChildren().addAll(titleLabel, taskListView);
    }

    public VBox getPane() {
        return taskListPane;
    }

    /**
     * Sorts the caller's list in place before adding it, so the list must be mutable; clearing
     * first means nothing from the previous day remains.
     */
    public void updateTaskList(List<ScheduledTask> tasksForDay) {
        taskListView.getItems().clear();
        tasksForDay.sort((t1, t2) -> t1.getStartTime().compareTo(t2.getStartTime()));
        taskListView.getItems().addAll(tasksForDay);
    }

    public void clearTaskList() {
        taskListView.getItems().clear();
    }

    // Custom cell factory for the ListView to customize each cell's layout
    private static class TaskCellFactory implements Callback<ListView<ScheduledTask>, ListCell<ScheduledTask>> {
        @Override
        public ListCell<ScheduledTask> call(ListView<ScheduledTask> listView) {
            return new TaskCell();
        }
    }

    // Custom ListCell to define the structure of each task cell
    private static class TaskCell extends ListCell<ScheduledTask> {
        @Override
        protected void updateItem(ScheduledTask task, boolean empty) {
            super.updateItem(task, empty);
            // Cells are reused while scrolling, so an empty cell must drop both text and graphic
            // or it would keep showing an earlier task.
            if (empty || task == null) {
                setText(null);
                setGraphic(null);
            } else {
                // A fresh VBox is built on every update rather than kept in the cell.
                VBox cellContent = new VBox(5); // Spacing of 5 between lines in a cell
                cellContent.setStyle("-fx-padding: 10; -fx-border-color: #ccc; -fx-border-width: 0 0 1 0;");

                // Unified part: Title, Start, and End times
                String taskInfo = String.format("Title: %s\nStart: %s\nEnd: %s",
                        task.getTask().getTitle(),
                        task.getStartTime(),
                        task.getEndTime());

                // Different parts based on the type of task
                String taskDetails;
                // Type is matched as an exact string, so anything other than Business, including a
                // different letter case, takes the default branch.
                switch (task.getTask().getType()) {
                    case "Business":
                        taskDetails = String.format("Creator: %s\nPriority: %d\nDeadline: %s",
                                task.getTask().getCreator(),
                                task.getTask().getPriority(),
                                task.getTask().getDeadline().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                        break;
                    default:
                        taskDetails = String.format("Creator: %s\nRepeat: %d\nHour: %s",
                                task.getTask().getCreator(),
                                task.getTask().getRepeatDays(),
                                task.getTask().getHourOfDay());
                        break;
                }

                // Add a horizontal line at the end of each description
                Line separator = new Line(0, 0, 400, 0);
                // The separator is a fixed 400-pixel line, so it does not stretch with the list
                // width.
                separator.setStyle("-fx-stroke: #ccc; -fx-stroke-width: 1;"); // Line color and thickness

                // No text is set on the cell, so it shows only this graphic.
                cellContent.getChildren().addAll(new Label(taskInfo), new Label(taskDetails), separator);

                setGraphic(cellContent);
            }
        }
    }
}
