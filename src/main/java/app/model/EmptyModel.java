package app.model;

import java.io.Serializable;

/**
 * A placeholder the address screens keep as a field. It carries no values.
 */
public class EmptyModel implements Serializable {
}
