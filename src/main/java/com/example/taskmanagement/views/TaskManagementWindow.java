/*
 * Builds one modal form that both adds a task and edits an existing one, and a null Task argument
 * selects add mode. The controls are filled from the task or from defaults. A listener on the type
 * box switches which fields show and resets the hidden ones. Save runs validateInputs, then
 * handleSave, which either changes the given task and writes it back to TaskManager by index or
 * creates a new Task. After that the stage closes and the caller's callback runs. Priority is
 * stored as the int 1 to 3 and shown as High, Medium or Low through two mapping methods.
 */
package com.example.taskmanagement.views;

import com.example.taskmanagement.models.Task;
import com.example.taskmanagement.utils.TaskManager;
import com.example.taskmanagement.utils.UserManager;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class TaskManagementWindow {
    /**
     * The caller passes this instance, so saves go to the store the caller reads back.
     */
    private final TaskManager taskManager;

    public TaskManagementWindow(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    /**
     * Add mode: with a null task every control starts at its default.
     */
    public void showAddTaskWindow(Runnable refreshCallback) {
        showTaskWindow("Add Task", null, refreshCallback);
    }

    public void showEditTaskWindow(Task task, Runnable refreshCallback) {
        showTaskWindow("Edit Task", task, refreshCallback);
    }

    private void showTaskWindow(String title, Task task, Runnable refreshCallback) {
        Stage stage = new Stage();
        stage.setTitle(title);
        stage.initModality(Modality.APPLICATION_MODAL);

        TextField titleField = new TextField(task != null ? task.getTitle() : "");
        TextArea descriptionField = new TextArea(task != null ? task.getDescription() : "");
        // The picker holds only a day, so any time part of the stored value is dropped here and
        // comes back as midnight on save.
        DatePicker dateField = new DatePicker(task != null ? task.getDate().toLocalDate() : LocalDate.now());
        DatePicker deadlinePicker = new DatePicker(task != null ? task.getDeadline().toLocalDate() : LocalDate.now());
        // Duration is limited to 1 through 24 hours, and a new task starts at 1.
        Spinner<Integer> durationSpinner = new Spinner<>(1, 24, task != null ? task.getDuration() : 1);

        ComboBox<String> priorityBox = new ComboBox<>();
        priorityBox.getItems().addAll("High", "Medium", "Low");
        // Maps the stored number back to a label, and a number outside 1 to 3 shows as "Medium".
        priorityBox.setValue(task != null ? getPriorityString(task.getPriority()) : "Medium");

        ComboBox<String> typeBox = new ComboBox<>();
        typeBox.getItems().addAll("Business", "Other");
        typeBox.setValue(task != null ? task.getType() : "Business");

        // Visibility starts from the initial type, and the listener below keeps it in step
        // afterwards. Hidden controls still hold their grid cells, because setVisible does not
        // take them out of the layout.
        deadlinePicker.setVisible("Business".equals(typeBox.getValue()));
        dateField.setVisible("Other".equals(typeBox.getValue()));

        ComboBox<Integer> hourBox = new ComboBox<>();
        // Offers hours 0 through 23.
        for (int i = 0; i < 24; i++) hourBox.getItems().add(i);
        hourBox.setVisible("Other".equals(typeBox.getValue()));
        hourBox.setValue(task != null ? task.getHourOfDay() : 0);

        ComboBox<Integer> repeatDaysBox = new ComboBox<>();
        // Offers repeat intervals of 0 through 31 days.
        for (int i = 0; i <= 31; i++) repeatDaysBox.getItems().add(i);
        repeatDaysBox.setVisible("Other".equals(typeBox.getValue()));
        repeatDaysBox.setValue(task != null ? task.getRepeatDays() : 0);

        priorityBox.setVisible("Business".equals(typeBox.getValue()));

        // On each change of type, the fields that become hidden are reset so that values from the
        // other type are not saved. Switching to Other blanks priority and sets the deadline to
        // today. Switching to Business sets the date to today and the hour and repeat to 0.
        typeBox.valueProperty().addListener((obs, oldVal, newVal) -> {
            boolean isOther = "Other".equals(newVal);
            hourBox.setVisible(isOther);
            repeatDaysBox.setVisible(isOther);
            deadlinePicker.setVisible(!isOther);
            priorityBox.setVisible(!isOther);
            dateField.setVisible(isOther);

            if (isOther) {
                // "" is not one of the three options, and getPriorityValue turns it into 2 on
                // save.
                priorityBox.setValue("");
                deadlinePicker.setValue(LocalDate.now());
            } else {
                dateField.setValue(LocalDate.now());
                repeatDaysBox.setValue(0);
                hourBox.setValue(0);
            }
        });

        // Rows 0 to 8 hold label and control pairs, and row 9 holds the buttons.
        GridPane grid = new GridPane();
        grid.setPadding(new Insets(20));
        grid.setHgap(15);
        grid.setVgap(15);

        grid.add(new Label("Type:"), 0, 0);
        grid.add(typeBox, 1, 0);
        grid.add(new Label("Title:"), 0, 1);
        grid.add(titleField, 1, 1);
        grid.add(new Label("Description:"), 0, 2);
        grid.add(descriptionField, 1, 2);
        grid.add(new Label("Date:"), 0, 3);
        grid.add(dateField, 1, 3);
        grid.add(new Label("Deadline:"), 0, 4);
        grid.add(deadlinePicker, 1, 4);
        grid.add(new Label("Duration (hours):"), 0, 5);
        grid.add(durationSpinner, 1, 5);
        grid.add(new Label("Priority:"), 0, 6);
        grid.add(priorityBox, 1, 6);
        grid.add(new Label("Hour of Day:"), 0, 7);
        grid.add(hourBox, 1, 7);
        grid.add(new Label("Repeat Days:"), 0, 8);
        grid.add(repeatDaysBox, 1, 8);

        Button saveButton = new Button("Save");
        Button cancelButton = new Button("Cancel");
        saveButton.setOnAction(e -> {
            // When validation fails, an error shows and the window stays open with its input.
            if (validateInputs(titleField, dateField, deadlinePicker, priorityBox, typeBox, hourBox, repeatDaysBox)) {
                handleSave(task,
                        titleField,
                        descriptionField,
                        dateField.getValue() == null ? null : dateField.getValue().atStartOfDay(),
                        deadlinePicker.getValue() == null ? null : deadlinePicker.getValue().atStartOfDay(),
                        durationSpinner.getValue(),
                        priorityBox.getValue(),
                        typeBox.getValue(),
                        hourBox.getValue(),
                        repeatDaysBox.getValue());
                // The window closes and the callback runs whenever validation passes, even when
                // handleSave returned early for a guest user.
                stage.close();
                if (refreshCallback != null) refreshCallback.run();
            }
        });
        cancelButton.setOnAction(e -> stage.close());

        grid.add(saveButton, 0, 9);
        grid.add(cancelButton, 1, 9);

        Scene scene = new Scene(grid, 600, 500);
        stage.setScene(scene);
        stage.show();
    }

    private boolean validateInputs(TextField titleField, DatePicker dateField, DatePicker deadlinePicker,
                                   ComboBox<String> priorityBox, ComboBox<String> typeBox,
                                   ComboBox<Integer> hourBox, ComboBox<Integer> repeatDaysBox) {
        // Only an empty string fails, so a title made only of spaces passes.
        if (titleField.getText().isEmpty()) {
            showError("Empty title");
            return false;
        }
        // An Other task needs an hour and a date, and a Business task needs a deadline and a
        // priority. Any other type value passes with just a title.
        if ("Other".equals(typeBox.getValue())) {
            if (hourBox.getValue() == null) {
                showError("Hour must be selected for 'Other' type tasks.");
                return false;
            }
            if (dateField.getValue() == null) {
                showError("Date must be specified for 'Other' type tasks.");
                return false;
            }
        } else if ("Business".equals(typeBox.getValue()) &&
                (deadlinePicker.getValue() == null || priorityBox.getValue() == null)) {
            showError("Title, Date, Deadline, and Priority must all be filled out.");
            return false;
        }
        return true;
    }

    private void handleSave(Task task, TextField titleField, TextArea descriptionField,
                            LocalDateTime date, LocalDateTime deadline,
                            int duration, String priorityValue, String type, int hourOfDay, int repeatDays) {
        // A null or "Guest" username gets an error, and nothing is written.
        String username = UserManager.getCurrentUser();
        if (username == null || username.equals("Guest")) {
            showError("You must be logged in to manage tasks.");
            return;
        }

        String title = titleField.getText();
        String description = descriptionField.getText();
        // For an Other task the blanked priority lands in the default case, so it is stored as 2.
        int priority = getPriorityValue(priorityValue);

        if (task != null) {
            task.setTitle(title);
            task.setDescription(description);
            task.setDate(date);
            task.setDeadline(deadline);
            task.setDuration(duration);
            task.setPriority(priority);
            task.setType(type);
            task.setHourOfDay(hourOfDay);
            task.setRepeatDays(repeatDays);
            // Every save, edits included, takes the next value of the shared static counter as the
            // task's order.
            task.setOrder(++Task.counter);
            // The task is changed in place first. indexOf then finds it in the manager's list so
            // that editTask can replace that slot.
            taskManager.editTask(username, taskManager.getTasks(username).indexOf(task), task);
        } else {
            Task newTask = new Task(title, description, date, deadline, LocalDateTime.now(), priority, duration, username, type, hourOfDay, repeatDays);
            // A new task gets its order from the same counter as edits, so the most recently saved
            // task always holds the highest value.
            newTask.setOrder(++Task.counter);
            taskManager.addTask(username, newTask);
        }
    }

    /**
     * The inverse of getPriorityString: High is 1, Medium is 2, Low is 3, and any other label is
     * 2.
     */
    private int getPriorityValue(String priority) {
        switch (priority) {
            case "High":
                return 1;
            case "Medium":
                return 2;
            case "Low":
                return 3;
            default:
                return 2;
        }
    }

    /**
     * A number outside 1 to 3 shows as Medium, so saving such a task without changes rewrites its
     * priority to 2.
     */
    private String getPriorityString(int priority) {
        switch (priority) {
            case 1:
                return "High";
            case 2:
                return "Medium";
            case 3:
                return "Low";
            default:
                return "Medium";
        }
    }

    /**
     * The dialog is modal, and showAndWait returns only after it is dismissed.
     */
    private void showError(String message) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Error");
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }
}
