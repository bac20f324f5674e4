/*
 * Shows the current user's tasks in a modal table and lets the user edit or delete the selected
 * row. show() builds the window. The rows are a copy of TaskManager's list for the current user,
 * and the columns that depend on type blank out values that don't apply, with "Other" set against
 * every other type. Delete removes the task from TaskManager by its index and also from the
 * table's own copy. Edit opens TaskManagementWindow's edit form and passes refreshTableView as the
 * callback, which reloads the whole list. The tableView field is set in show() and read by every
 * handler, so show() must run first.
 */
package com.example.taskmanagement.views;

import com.example.taskmanagement.models.Task;
import com.example.taskmanagement.utils.TaskManager;
import com.example.taskmanagement.utils.UserManager;

import java.time.format.DateTimeFormatter;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class MyTasksWindow {
    /**
     * The same instance is handed to TaskManagementWindow on edit, so its saves land in the list
     * this window reads back.
     */
    private final TaskManager taskManager;
    /**
     * Assigned in show(). The handlers and refreshTableView read it, so they would fail if called
     * before show().
     */
    private TableView<Task> tableView;

    public MyTasksWindow(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void show() {
        Stage stage = new Stage();
        stage.setTitle("My Tasks");
        // APPLICATION_MODAL blocks input to the app's other windows until this one closes.
        stage.initModality(Modality.APPLICATION_MODAL);

        // TableView setup
        tableView = new TableView<>();
        // The table holds its own observable copy, so later changes in TaskManager appear only
        // after refreshTableView or a removal made here.
        tableView.setItems(getTaskList());

        // Table columns
        TableColumn<Task, String> typeColumn = new TableColumn<>("Type");
        // PropertyValueFactory finds the value by reflection on Task, through a typeProperty
        // method or else a getType getter.
        typeColumn.setCellValueFactory(new PropertyValueFactory<>("type"));

        TableColumn<Task, String> titleColumn = new TableColumn<>("Title");
        titleColumn.setCellValueFactory(new PropertyValueFactory<>("title"));

        TableColumn<Task, String> descriptionColumn = new TableColumn<>("Description");
        descriptionColumn.setCellValueFactory(new PropertyValueFactory<>("description"));

        // Column for "Deadline" (Business tasks only)
        TableColumn<Task, String> deadlineColumn = new TableColumn<>("Deadline");
        // Any type other than "Other" counts as Business here, so a task with a null type still
        // shows its deadline.
        deadlineColumn.setCellValueFactory(cellData -> {
            if ("Other".equals(cellData.getValue().getType())) {
                return new SimpleStringProperty("");  // Leave empty for non-Business tasks
            }
            if (cellData.getValue().getDeadline() != null) {
                // The pattern gives four-digit year, month, day, then a 24-hour hour and minute,
                // each zero-padded, so a deadline at five past nine shows "09:05".
                String formattedDate = cellData.getValue().getDeadline().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                return new SimpleStringProperty(formattedDate);
            }
            return new SimpleStringProperty("");  // Leave empty if no deadline is set
        });

        // Column for "Date" (Other tasks only)
        TableColumn<Task, String> startDateColumn = new TableColumn<>("Date");
        startDateColumn.setCellValueFactory(cellData -> {
            if (!"Other".equals(cellData.getValue().getType())) {
                return new SimpleStringProperty("");  // Leave empty for non-Other tasks
            }
            if (cellData.getValue().getDate() != null) {
                String formattedDate = cellData.getValue().getDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                return new SimpleStringProperty(formattedDate);
            }
            return new SimpleStringProperty("");  // Leave empty if no date is set
        });

        // Column for "Priority" (Business tasks only)
        TableColumn<Task, Integer> priorityColumn = new TableColumn<>("Priority");
        priorityColumn.setCellValueFactory(cellData -> {
            if ("Other".equals(cellData.getValue().getType())) {
                // A null value gives an empty cell rather than 0.
                return new SimpleObjectProperty<>(null);  // Leave empty for non-Business tasks
            }
            return new SimpleObjectProperty<>(cellData.getValue().getPriority());
        });

        // Column for "Duration"
        TableColumn<Task, Integer> durationColumn = new TableColumn<>("Duration");
        // Duration is shown for every type, with no check on the type.
        durationColumn.setCellValueFactory(new PropertyValueFactory<>("duration"));

        // Column for "Repeat every (days)" (Other tasks only)
        TableColumn<Task, Integer> repeatingDaysColumn = new TableColumn<>("Repeat every (days)");
        repeatingDaysColumn.setCellValueFactory(cellData -> {
            if (!"Other".equals(cellData.getValue().getType())) {
                return new SimpleObjectProperty<>(null);  // Leave empty for non-Other tasks
            }
            return new SimpleObjectProperty<>(cellData.getValue().getRepeatDays());
        });

        // Column for "Hour" (Other tasks only)
        TableColumn<Task, Integer> hourColumn = new TableColumn<>("Hour");
        hourColumn.setCellValueFactory(cellData -> {
            if (!"Other".equals(cellData.getValue().getType())) {
                return new SimpleObjectProperty<>(null);  // Leave empty for non-Other tasks
            }
            return new SimpleObjectProperty<>(cellData.getValue().getHourOfDay());
        });

        // Add columns to TableView
        tableView.getColumns().addAll(titleColumn, typeColumn, descriptionColumn, deadlineColumn, priorityColumn, durationColumn, startDateColumn, hourColumn, repeatingDaysColumn);

        // Delete Button
        Button deleteButton = new Button("Delete Task");

        deleteButton.setDisable(true);
        // The binding disables the button whenever nothing is selected. Once the property is
        // bound, the setDisable call before it no longer decides the state.
        deleteButton.disableProperty().bind(tableView.getSelectionModel().selectedItemProperty().isNull());

        deleteButton.setOnAction(e -> handleDeleteTask());

        // Edit Button
        Button editButton = new Button("Edit Task");

        editButton.setDisable(true);
        editButton.disableProperty().bind(tableView.getSelectionModel().selectedItemProperty().isNull());

        editButton.setOnAction(e -> handleEditTask());

        // Layout
        VBox layout = new VBox(10, tableView, editButton, deleteButton);
        layout.setSpacing(15);

        // Clear the table selection when clicking outside the table
        layout.addEventFilter(MouseEvent.MOUSE_CLICKED, (MouseEvent event) -> {
            if (!tableView.isHover()) {
                tableView.getSelectionModel().clearSelection();
            }
        });

        // The window opens at 700 by 500.
        Scene scene = new Scene(layout, 700, 500);
        stage.setScene(scene);
        stage.show();
    }

    private ObservableList<Task> getTaskList() {
        // The current user is read on each call, so the rows belong to whoever is current when
        // show() runs.
        String username = UserManager.getCurrentUser();
        return FXCollections.observableArrayList(taskManager.getTasks(username));
    }

    private void handleDeleteTask() {
        String username = UserManager.getCurrentUser();
        // A null or "Guest" username gets an error, and nothing is deleted.
        if (username == null || username.equals("Guest")) {
            showError("You must be logged in to manage tasks.");
            return;
        }

        Task selectedTask = tableView.getSelectionModel().getSelectedItem();
        if (selectedTask != null) {
            // TaskManager deletes by position, so the index is looked up in the manager's own
            // list. The match depends on Task's equals.
            taskManager.deleteTask(username, taskManager.getTasks(username).indexOf(selectedTask));
            // The table holds a separate copy, so the row has to be removed here as well.
            tableView.getItems().remove(selectedTask);
            showInfo("Task deleted successfully.");
        }
    }

    private void handleEditTask() {
        String username = UserManager.getCurrentUser();
        if (username == null || username.equals("Guest")) {
            showError("You must be logged in to manage tasks.");
            return;
        }

        Task selectedTask = tableView.getSelectionModel().getSelectedItem();
        if (selectedTask != null) {
            TaskManagementWindow taskManagementWindow = new TaskManagementWindow(taskManager);
            taskManagementWindow.showEditTaskWindow(selectedTask, this::refreshTableView);
        } else {
            // This branch is only reached without a selection, and the binding above disables the
            // button in that state.
            showError("Please select a task to edit.");
        }
    }

    private void refreshTableView() {
        // A fresh copy replaces the items so that edits saved through TaskManager appear.
        // refresh() then redraws the cells whose computed values changed.
        tableView.setItems(FXCollections.observableArrayList(taskManager.getTasks(UserManager.getCurrentUser())));
        tableView.refresh();
    }

    private void showError(String message) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Error");
        // With a null header, the dialog shows only the title and the message.
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }

    private void showInfo(String message) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Information");
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }
}
