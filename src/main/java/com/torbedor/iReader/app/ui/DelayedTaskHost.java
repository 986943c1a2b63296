package com.torbedor.iReader.app.ui;

public interface DelayedTaskHost {
}
