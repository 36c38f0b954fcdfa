package app.core.shared.util.env;

/**
 * The backend the app talks to; CareerPoint starts in PRODUCTION.
 */
public enum BuildEnvironment {
    PRODUCTION
}
