package com.torbedor.iReader.provider;

public class CommonProvider {
}
