package app.animation;

public class PermissionUtils {
}
