package app.animation;

public class EventTracker {
}
