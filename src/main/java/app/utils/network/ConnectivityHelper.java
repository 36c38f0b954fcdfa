package app.utils.network;

public class ConnectivityHelper {
}
