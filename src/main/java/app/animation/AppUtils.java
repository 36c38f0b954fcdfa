package app.animation;

public class AppUtils {
}
