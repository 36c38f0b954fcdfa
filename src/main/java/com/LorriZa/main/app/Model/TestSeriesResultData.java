package com.LorriZa.main.app.Model;

import java.io.Serializable;

/**
 * One result row of a test series. No screen reads its values yet.
 */
public class TestSeriesResultData implements Serializable {
}
