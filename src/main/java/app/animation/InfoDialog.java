package app.animation;

public class InfoDialog {
}
