package common;

public class ApiUtils {
}
