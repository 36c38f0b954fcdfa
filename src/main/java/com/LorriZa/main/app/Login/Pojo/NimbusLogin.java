package com.LorriZa.main.app.Login.Pojo;

import java.io.Serializable;

/**
 * The answer of the partner sign-in endpoint. No screen reads its values yet.
 */
public class NimbusLogin implements Serializable {
}
