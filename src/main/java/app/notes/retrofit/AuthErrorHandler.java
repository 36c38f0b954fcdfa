package app.notes.retrofit;

public class AuthErrorHandler {
}
