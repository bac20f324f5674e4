/*
 * Handles profile creation, login and logout. Both dialog handlers open the same modal credentials
 * window and pass it a check that decides whether the window may close. Login stores the user in
 * UserManager, then rebuilds the given schedule and refreshes the calendar view. Logout only
 * resets the user to Guest. Every outcome is reported through a blocking alert.
 */
package com.example.taskmanagement.utils;

import com.example.taskmanagement.components.CalendarView;

import java.util.function.BiPredicate;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class UserActions {

    public static void handleCreateProfile() {
        showCredentialsWindow("Create Profile", (username, password) -> {
            // Empty fields are rejected before ProfileManager is asked, and returning false keeps
            // the window open so the user can retry.
            if (username.isEmpty() || password.isEmpty()) {
                showAlert(Alert.AlertType.ERROR, "Error", "Username and password must not be empty.");
                return false;
            }
            // Any false result from createProfile is reported to the user as a taken name.
            if (!ProfileManager.createProfile(username, password)) {
                showAlert(Alert.AlertType.ERROR, "Error", "Username is already taken.");
                return false;
            }
            showAlert(Alert.AlertType.INFORMATION, "Information", "Profile created successfully.");
            return true;
        });
    }

    public static void handleLogin(Schedule schedule, CalendarView calendarView) {
        showCredentialsWindow("Login", (username, password) -> {
            if (!ProfileManager.validateProfile(username, password)) {
                showAlert(Alert.AlertType.ERROR, "Error", "Invalid username or password.");
                return false;
            }
            // Must come before rescheduleAll so that the rebuild sees the new user.
            UserManager.setCurrentUser(username);
            // The schedule holds only the current user's tasks
            schedule.rescheduleAll();
            calendarView.refresh();
            return true;
        });
    }

    public static void handleLogout() {
        // Unlike handleLogin, no schedule or calendar refresh happens here.
        UserManager.setCurrentUser("Guest");
    }

    // Modal window asking a username and password; returns once it is closed,
    // which the first button does when onSave accepts them, and Cancel always does
    private static void showCredentialsWindow(String title, BiPredicate<String, String> onSave) {
        Stage stage = new Stage();
        stage.setTitle(title);
        stage.initModality(Modality.APPLICATION_MODAL);

        TextField usernameField = new TextField();
        PasswordField passwordField = new PasswordField();

        GridPane grid = new GridPane();
        grid.setPadding(new Insets(20));
        grid.setHgap(15);
        grid.setVgap(15);

        grid.add(new Label("Username:"), 0, 0);
        grid.add(usernameField, 1, 0);
        grid.add(new Label("Password:"), 0, 1);
        grid.add(passwordField, 1, 1);

        Button saveButton = new Button(title);
        Button cancelButton = new Button("Cancel");
        // As the default button, it also fires when Enter is pressed in either field, running the
        // same check.
        saveButton.setDefaultButton(true);
        saveButton.setOnAction(e -> {
            if (onSave.test(usernameField.getText(), passwordField.getText())) {
                stage.close();
            }
        });
        cancelButton.setOnAction(e -> stage.close());

        grid.add(saveButton, 0, 2);
        grid.add(cancelButton, 1, 2);

        stage.setScene(new Scene(grid));
        stage.showAndWait();
    }

    private static void showAlert(Alert.AlertType type, String title, String message) {
        Alert alert = new Alert(type);
        alert.setTitle(title);
        // A null header leaves only the title and message in the alert.
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }
}
