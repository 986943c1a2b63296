package com.vellelor.iReader.ui.activity;

public class ResponseCallback {
}
