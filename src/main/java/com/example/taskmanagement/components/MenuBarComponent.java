/*
 * Builds the menu bar with task, user and help menus and switches which items can be used
 * depending on whether someone is logged in. getMenuBar creates the items and stores them in
 * fields, so the getters return null and updateUserMenuItems fails until it has been called. Only
 * Exit and About get actions here; the other items are handed out through the getters so their
 * actions can be set elsewhere.
 */
package com.example.taskmanagement.components;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;

public class MenuBarComponent {
    private MenuItem loginMenuItem;
    private MenuItem logoutMenuItem;
    private MenuItem createProfileMenuItem;
    private MenuItem newTaskMenuItem;
    private MenuItem myTasksMenuItem;

    public MenuBar getMenuBar() {
        MenuBar menuBar = new MenuBar();

        Menu fileMenu = new Menu("\u03a4ask");
        newTaskMenuItem = new MenuItem("New Task");
        // The task items and Logout start disabled, which is the same state that
        // updateUserMenuItems(false) produces.
        newTaskMenuItem.setDisable(true);
        myTasksMenuItem = new MenuItem("My Tasks");
        myTasksMenuItem.setDisable(true);
        MenuItem exit = new MenuItem("Exit");
        exit.setOnAction(e -> handleExit());
        fileMenu.getItems().addAll(newTaskMenuItem, myTasksMenuItem, exit);

        Menu userMenu = new Menu("User");
        loginMenuItem = new MenuItem("Login");
        logoutMenuItem = new MenuItem("Logout");
        createProfileMenuItem = new MenuItem("Create Profile");
        logoutMenuItem.setDisable(true);
        userMenu.getItems().addAll(loginMenuItem, logoutMenuItem, createProfileMenuItem);

        Menu helpMenu = new Menu("Help");
        MenuItem about = new MenuItem("About");
        about.setOnAction(e -> handleAbout());
        helpMenu.getItems().add(about);

        menuBar.getMenus().addAll(fileMenu, userMenu, helpMenu);

        return menuBar;
    }

    public MenuItem getLoginMenuItem() {
        return loginMenuItem;
    }

    public MenuItem getLogoutMenuItem() {
        return logoutMenuItem;
    }

    public MenuItem getCreateProfileMenuItem() {
        return createProfileMenuItem;
    }

    public MenuItem getNewTaskMenuItem() {
        return newTaskMenuItem;
    }

    public MenuItem getMyTasksMenuItem() {
        return myTasksMenuItem;
    }

    /**
     * Login and Create Profile are enabled exactly when the other three are disabled, so for
     * either value only one group is usable.
     */
    public void updateUserMenuItems(boolean isLoggedIn) {
        loginMenuItem.setDisable(isLoggedIn);
        createProfileMenuItem.setDisable(isLoggedIn);
        logoutMenuItem.setDisable(!isLoggedIn);
        newTaskMenuItem.setDisable(!isLoggedIn);
        myTasksMenuItem.setDisable(!isLoggedIn);
    }

    private void handleExit() {
        Platform.exit();
    }

    private void handleAbout() {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("About");
        // A null header removes the header area; showAndWait blocks until the dialog is closed.
        alert.setHeaderText(null);
        alert.setContentText("Task Management Application");
        alert.showAndWait();
    }
}
