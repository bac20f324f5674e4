/*
 * Keeps the current user name in a static field that starts as Guest; isGuest compares it with
 * that name.
 */
package com.example.taskmanagement.utils;

public class UserManager {
    private static final String GUEST = "Guest";
    private static String currentUser = GUEST;

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(String username) {
        currentUser = username;
    }

    public static boolean isGuest() {
        return GUEST.equals(currentUser);
    }
}
