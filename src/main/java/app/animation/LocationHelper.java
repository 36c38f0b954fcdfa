package app.animation;

public class LocationHelper {
}
