/*
 * Drives the whole JavaFX App through TestFX: each test writes its starting data to disk, launches
 * App, then clicks menus, fills dialogs and reads back what the window shows and what was saved.
 * Before each test, tasks.json is deleted, the session is logged out and a fresh profile is
 * created. The seed helper must run before start(), because start() launches App, which begins
 * from whatever tasks.json then holds. shownMonth mirrors the calendar's visible month so that
 * clickDay can count arrow clicks; it stays correct only if every arrow click goes through
 * clickDay or starts from the current month.
 */
package com.example.taskmanagement;

import com.example.taskmanagement.models.ScheduledTask;
import com.example.taskmanagement.utils.ProfileManager;
import com.example.taskmanagement.utils.ScheduleTest;
import com.example.taskmanagement.utils.TaskManager;
import com.example.taskmanagement.utils.UserActions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuBar;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Starts the real App as main does and drives it through its menus, dialogs and clicks
class AppTest extends FxRobot {
    /**
     * clickOn finds the menu by its visible label, so this text must equal the menu title
     * character for character.
     */
    private static final String TASK_MENU = "\u03a4ask"; // as MenuBarComponent names it
    /**
     * The name is distinct for each test instance, so the profile created in freshData never
     * clashes with one left in user_profiles.json by earlier runs. The number is below
     * 100,000,000, which is at most six base-36 digits, so the name has at most seven characters.
     */
    private final String user = "e" + Long.toString(System.nanoTime() % 100_000_000L, 36);
    /**
     * This is the day the first business task is placed, at 09:00, so assertions on seeded or
     * newly saved business tasks look here.
     */
    private final LocalDate day = ScheduleTest.firstBusinessDay();
    /**
     * JUnit makes a new instance for each test, so this starts at the month the calendar opens on.
     */
    private YearMonth shownMonth = YearMonth.now();
    private final TaskManager seeded = new TaskManager(); // writes the tasks.json the App starts from

    @BeforeAll
    static void registerStage() throws Exception {
        FxToolkit.registerPrimaryStage();
    }

    @BeforeEach
    void freshData() throws IOException {
        // A task file left by an earlier test or run would show up in the day lists and break the
        // exact list comparisons.
        Files.deleteIfExists(Path.of("tasks.json"));
        UserActions.handleLogout(); // every start of the program is as Guest
        // Created before the App starts, so login() can use it with password "pw".
        ProfileManager.createProfile(user, "pw");
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Closes any dialog a failed test left open, so it cannot take the clicks of the next
        // test.
        FxToolkit.cleanupStages();
    }

    private void seed(String title, int duration, LocalDate deadline) {
        seeded.addTask(user, ScheduleTest.business(user, title, duration, deadline));
    }

    private void start() throws Exception {
        FxToolkit.setupApplication(App.class);
    }

    // Xvfb has no window manager to give the focus back to the main window when a dialog closes,
    // and its menus and choice box open only in a focused window
    private void focusMainWindow() {
        // interact runs the focus request on the JavaFX thread and waits for it.
        interact(() -> FxToolkit.toolkitContext().getRegisteredStage().requestFocus());
    }

    private void menu(String menu, String item) {
        focusMainWindow();
        clickOn(menu).clickOn(item);
    }

    private void credentials(String name, String password, String button) {
        // PasswordField extends TextField, so without the exclusion the query could return the
        // password field and the name would be typed there.
        clickOn(lookup(n -> n instanceof TextField && !(n instanceof PasswordField)).queryAs(TextField.class)).write(name);
        clickOn(".password-field").write(password);
        clickOn(button);
    }

    private void login() {
        menu("User", "Login");
        credentials(user, "pw", "Login");
    }

    private String closeAlert() {
        // The text is read before OK is clicked, because clicking OK closes the alert and its
        // dialog pane can no longer be looked up.
        String text = lookup(".dialog-pane").queryAs(DialogPane.class).getContentText();
        clickOn("OK");
        return text;
    }

    private boolean shows(String text) {
        // tryQuery returns an empty Optional when nothing matches, whereas query would throw, so
        // the method can return false.
        return lookup(text).tryQuery().isPresent();
    }

    private boolean newTaskDisabled() {
        // This takes the first item of the first menu, which this test treats as New Task; it is
        // disabled while the user is Guest.
        return lookup(".menu-bar").queryAs(MenuBar.class).getMenus().get(0).getItems().get(0).isDisable();
    }

    private List<String> dayList() {
        ListView<ScheduledTask> list = lookup(".list-view").queryListView();
        // Each entry becomes "title HH:mm", for example "Design 09:00", in the order the list
        // shows them.
        return list.getItems().stream().map(t -> t.getTask().getTitle() + " " + t.getStartTime()).toList();
    }

    private List<String> clickDay(LocalDate date) {
        // The two loops step the calendar by one month per click. For example, from March to a
        // date in May there are two ">" clicks, and shownMonth ends as May.
        for (; shownMonth.isBefore(YearMonth.from(date)); shownMonth = shownMonth.plusMonths(1)) clickOn(">");
        for (; shownMonth.isAfter(YearMonth.from(date)); shownMonth = shownMonth.minusMonths(1)) clickOn("<");
        // The day is clicked by its number as shown in the calendar grid.
        clickOn(String.valueOf(date.getDayOfMonth()));
        return dayList();
    }

    // The field in row `row` of a task dialog (TaskManagementWindow's grid)
    private Node field(String window, int row) {
        GridPane grid = (GridPane) window(window).getScene().getRoot();
        // orElseThrow fails the test at once if the dialog has no field in that row.
        return grid.getChildren().stream()
                .filter(n -> GridPane.getRowIndex(n) == row && GridPane.getColumnIndex(n) == 1)
                .findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    private void set(int row, Object value) {
        Node node = field("Add Task", row);
        // Values are set straight on the control on the JavaFX thread rather than typed, and the
        // control type decides how: a ComboBox takes any value, a DatePicker a LocalDate, and
        // anything else is treated as an Integer Spinner.
        interact(() -> {
            if (node instanceof ComboBox<?> box) ((ComboBox<Object>) box).setValue(value);
            else if (node instanceof DatePicker picker) picker.setValue((LocalDate) value);
            else ((Spinner<Integer>) node).getValueFactory().setValue((Integer) value);
        });
    }

    private static String monthLabel(YearMonth month) {
        // For example, May of a year prints as "May" followed by a space and the year, which is
        // the form this test expects in the calendar header.
        return month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear();
    }

    @Test
    void createProfileStoresTheNameAndRefusesAnEmptyPassword() throws Exception {
        start();
        String name = user + "p";
        menu("User", "Create Profile");
        credentials(name, "pw", "Create Profile");
        assertEquals("Profile created successfully.", closeAlert());
        // Matching the quoted name followed by a colon checks that the name is stored as a JSON
        // key.
        assertTrue(Files.readString(Path.of("user_profiles.json")).contains("\"" + name + "\":"));
        assertTrue(ProfileManager.validateProfile(name, "pw"));

        menu("User", "Create Profile");
        // The empty password is refused and the dialog stays open, which is why Cancel is clicked
        // next.
        credentials(name + "q", "", "Create Profile");
        assertEquals("Username and password must not be empty.", closeAlert());
        clickOn("Cancel");
        assertFalse(Files.readString(Path.of("user_profiles.json")).contains(name + "q"));
        // Creating a profile does not log the user in.
        assertTrue(shows("Status: Logged in as Guest"));
    }

    @Test
    void loginRefusesAWrongPasswordThenLogsIn() throws Exception {
        start();
        menu("User", "Login");
        credentials(user, "bad", "Login");
        assertEquals("Invalid username or password.", closeAlert());
        // A failed login leaves the dialog open, so it must be cancelled before the menus can be
        // used.
        clickOn("Cancel");
        assertTrue(shows("Status: Logged in as Guest"));
        assertTrue(newTaskDisabled());

        login();
        assertTrue(shows("Status: Logged in as " + user));
        assertFalse(newTaskDisabled());
    }

    @Test
    void newTasksAreScheduledOnTheirDays() throws Exception {
        start();
        login();
        menu(TASK_MENU, "New Task");
        // Saving with no title shows an "Empty title" alert and keeps the dialog open.
        clickOn("Save");
        assertEquals("Empty title", closeAlert());
        clickOn("Cancel");

        menu(TASK_MENU, "New Task");
        // As used here, row 1 takes the title, row 4 the deadline and row 5 the duration in hours.
        // With a 2-hour duration and a deadline five days out, Design goes to the first business
        // day at 09:00.
        clickOn(field("Add Task", 1)).write("Design");
        set(4, day.plusDays(5));
        set(5, 2);
        clickOn("Save");

        // This Other task is set on row 0 (type), row 3 (date) and row 7 (hour 20), and is
        // expected at 20:00 two days from now.
        LocalDate walkDay = LocalDate.now().plusDays(2);
        menu(TASK_MENU, "New Task");
        set(0, "Other");
        clickOn(field("Add Task", 1)).write("Walk");
        set(3, walkDay);
        set(7, 20);
        clickOn("Save");

        assertTrue(clickDay(day).contains("Design 09:00"));
        assertTrue(clickDay(walkDay).contains("Walk 20:00"));
    }

    @Test
    void arrowsChangeTheMonth() throws Exception {
        start();
        YearMonth now = YearMonth.now();
        clickOn(">");
        assertTrue(shows(monthLabel(now.plusMonths(1))));
        // One click goes back from next month to this month, and a second goes back to the
        // previous month.
        clickOn("<").clickOn("<");
        assertTrue(shows(monthLabel(now.minusMonths(1))));
    }

    @Test
    void algorithmSelectorReordersTheDay() throws Exception {
        // Long (3 hours, due the next day) and Short (1 hour, due in 20 days) compete for the same
        // morning.
        seed("Long", 3, day.plusDays(1));
        seed("Short", 1, day.plusDays(20));
        start();
        login();
        // Shortest Job puts the 1-hour Short first, at 09:00, and Long follows at 10:00.
        assertEquals(List.of("Short 09:00", "Long 10:00"), clickDay(day));

        focusMainWindow();
        // Clicking the current label opens the choice box, and the second click picks the other
        // algorithm.
        clickOn("Shortest Job").clickOn("Least Laxity");
        assertTrue(shows("Prioritizes tasks based on their urgency, calculating the laxity as deadline minus remaining work."));
        // The list is re-read without clicking the day again, so changing the algorithm must
        // refresh it. Long has the nearer deadline and so less laxity, which puts it first for
        // three hours, 09:00 to 12:00, and Short after it.
        assertEquals(List.of("Long 09:00", "Short 12:00"), dayList());
    }

    @Test
    void myTasksEditsAndDeletesTheSelectedTask() throws Exception {
        seed("Bravo", 1, day.plusDays(10));
        seed("Alpha", 1, day.plusDays(10));
        start();
        login();
        // The day is shown first, so that after the edit the day list can prove it was refreshed
        // with the new title.
        clickDay(day);
        menu(TASK_MENU, "My Tasks");

        clickOn("Bravo").clickOn("Edit Task");
        // Ctrl+A selects the old title, so the typed text replaces it instead of being appended.
        clickOn(field("Edit Task", 1)).push(KeyCode.CONTROL, KeyCode.A).write("Charlie");
        clickOn("Save");
        assertTrue(shows("Charlie"));
        assertTrue(dayList().contains("Charlie 09:00"));

        clickOn("Title").clickOn("Alpha").clickOn("Delete Task");
        assertEquals("Task deleted successfully.", closeAlert());
        TableView<?> table = lookup(".table-view").queryTableView();
        assertEquals(1, table.getItems().size());
        String saved = Files.readString(Path.of("tasks.json"));
        // On failure, the saved file is printed as the assertion message.
        assertTrue(saved.contains("Charlie") && !saved.contains("Alpha"), saved);
    }

    @Test
    void logoutReturnsToGuest() throws Exception {
        seed("Sync", 1, day.plusDays(3));
        start();
        login();
        assertEquals(List.of("Sync 09:00"), clickDay(day));

        menu("User", "Logout");
        assertTrue(shows("Status: Logged in as Guest"));
        // The day list empties on logout without another day click.
        assertEquals(List.of(), dayList());
        assertTrue(newTaskDisabled());
    }

    @Test
    void aboutNamesTheProgram() throws Exception {
        start();
        menu("Help", "About");
        assertEquals("Task Management Application", closeAlert());
    }
}
