package app.course.item;

public class ImagePickerDialog {
}
