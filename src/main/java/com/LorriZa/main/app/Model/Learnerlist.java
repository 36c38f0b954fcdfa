package com.LorriZa.main.app.Model;

import java.io.Serializable;

/**
 * An entry of a course's learner_list. No screen reads its values yet.
 */
public class Learnerlist implements Serializable {
}
