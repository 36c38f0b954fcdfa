package app.course.item;

public class LoadingDialog extends android.app.Dialog {
}
