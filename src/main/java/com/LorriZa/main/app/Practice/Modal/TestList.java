/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.LorriZa.main.app.Practice.Modal;

public class TestList {
}
