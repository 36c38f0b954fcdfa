package app.animation;

public class AppPreferences {
}
