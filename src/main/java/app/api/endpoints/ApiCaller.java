package app.api.endpoints;

public class ApiCaller {
}
