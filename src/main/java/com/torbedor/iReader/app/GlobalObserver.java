package com.torbedor.iReader.app;

public class GlobalObserver {
}
