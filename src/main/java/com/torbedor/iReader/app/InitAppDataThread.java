package com.torbedor.iReader.app;

public class InitAppDataThread {
}
