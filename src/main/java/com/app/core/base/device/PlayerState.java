package com.app.core.base.device;

public class PlayerState {
}
