package com.security.checks;

public class EmulatorChecker {
}
