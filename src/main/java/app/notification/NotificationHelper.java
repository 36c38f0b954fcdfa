package app.notification;

public class NotificationHelper {
}
