package com.example.taskmanagement;

import com.example.taskmanagement.components.CalendarView;
import com.example.taskmanagement.components.MenuBarComponent;
import com.example.taskmanagement.components.StatusBar;
import com.example.taskmanagement.components.TaskListPane;
import com.example.taskmanagement.utils.Schedule;
import com.example.taskmanagement.utils.TaskManager;
import com.example.taskmanagement.utils.UserActions;
import com.example.taskmanagement.utils.UserManager;
import com.example.taskmanagement.views.MyTasksWindow;
import com.example.taskmanagement.views.TaskManagementWindow;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class App extends Application {
    private StatusBar statusBar;
    private MenuBarComponent menuBarComponent;
    private TaskManager taskManager;

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Task Management Application");

        // Initialize TaskManager and Schedule
        taskManager = new TaskManager();
        taskManager.loadTasks(); // Load tasks via TaskManager
        Schedule schedule = new Schedule(taskManager); // Pass TaskManager to Schedule
        taskManager.setSchedule(schedule); // Set Schedule reference in TaskManager

        // Initialize TaskListPane and CalendarView with Schedule reference
        TaskListPane taskListPane = new TaskListPane();
        CalendarView calendarView = new CalendarView(schedule, taskListPane);
        taskManager.setCalendarView(calendarView);
        schedule.setCalendarView(calendarView); // Set CalendarView in Schedule
        schedule.setTaskListPane(taskListPane); // Set TaskListPane in Schedule

        // Initialize TaskManagementWindow and MyTasksWindow
        TaskManagementWindow taskManagementWindow = new TaskManagementWindow(taskManager);
        MyTasksWindow myTasksWindow = new MyTasksWindow(taskManager);

        BorderPane mainLayout = new BorderPane();
        mainLayout.setCenter(calendarView.getView());
        mainLayout.setRight(taskListPane.getPane());

        menuBarComponent = new MenuBarComponent();
        statusBar = new StatusBar();

        mainLayout.setTop(menuBarComponent.getMenuBar());

        // Description label for the scheduling algorithm
        Label algorithmDescription = new Label("Processes tasks in order of shortest duration first, minimizing waiting time for shorter tasks.");
        algorithmDescription.setStyle("-fx-padding: 10; -fx-text-fill: #666;");

        // ChoiceBox for selecting a scheduling algorithm
        ChoiceBox<String> algorithmSelector = new ChoiceBox<>();
        algorithmSelector.getItems().addAll("Shortest Job", "Least Laxity", "Cyclic");
        algorithmSelector.setValue("Shortest Job");  // Set default scheduling algorithm
        algorithmSelector.setDisable(true);          // Initially disable the choice box

        // Update the description when the algorithm changes
        algorithmSelector.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
            switch (newVal) {
                case "Shortest Job":
                    algorithmDescription.setText("Processes tasks in order of shortest duration first, minimizing waiting time for shorter tasks.");
                    break;
                case "Least Laxity":
                    algorithmDescription.setText("Prioritizes tasks based on their urgency, calculating the laxity as deadline minus remaining work.");
                    break;
                case "Cyclic":
                    algorithmDescription.setText("Cycles through tasks evenly, giving each task a fair share of time in short bursts.");
                    break;
            }
            // Set the scheduling algorithm in the schedule and refresh the calendar view to apply changes
            schedule.setSchedulingAlgorithm(newVal);
            calendarView.refresh(); // Refresh to re-apply tasks based on the new algorithm
        });

        // Group the algorithm selector and description in a VBox at the bottom
        VBox bottomLayout = new VBox(10, algorithmDescription, statusBar.getLabel(), algorithmSelector);
        bottomLayout.setStyle("-fx-padding: 10;");

        mainLayout.setBottom(bottomLayout);

        Scene scene = new Scene(mainLayout, 800, 600);
        primaryStage.setScene(scene);
        primaryStage.show();

        updateMenuItems();

        menuBarComponent.getLoginMenuItem().setOnAction(e -> {
            UserActions.handleLogin(schedule, calendarView);
            statusBar.updateStatus(UserManager.getCurrentUser());
            updateMenuItems();
            algorithmSelector.setDisable(false);  // Enable scheduling algorithm selection on login
        });

        menuBarComponent.getLogoutMenuItem().setOnAction(e -> {
            UserActions.handleLogout();
            calendarView.getTaskListPane().clearTaskList();
            statusBar.updateStatus(UserManager.getCurrentUser());
            updateMenuItems();
            algorithmSelector.setDisable(true);  // Disable scheduling algorithm selection on logout
        });

        // Link remaining MenuBarComponent actions
        menuBarComponent.getCreateProfileMenuItem().setOnAction(e -> UserActions.handleCreateProfile());

        // Open TaskManagementWindow for adding a new task
        menuBarComponent.getNewTaskMenuItem().setOnAction(e -> taskManagementWindow.showAddTaskWindow(null));

        // Open MyTasksWindow
        menuBarComponent.getMyTasksMenuItem().setOnAction(e -> myTasksWindow.show());
    }

    private void updateMenuItems() {
        boolean isLoggedIn = !UserManager.isGuest();
        menuBarComponent.updateUserMenuItems(isLoggedIn);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
