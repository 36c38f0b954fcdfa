package com.app.core.base.utils;

public class DeviceChecker {
}
