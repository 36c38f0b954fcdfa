package app.ui;

public class AppConstants {
}
