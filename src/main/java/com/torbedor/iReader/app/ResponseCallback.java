package com.torbedor.iReader.app;

public class ResponseCallback {
}
