package app.course.item.model;

/**
 * An entry of LiveAwsActivity1's media list (declared there, never filled).
 */
public class MediaItem {
}
