package com.torbedor.iReader.read.Font;

public class FontFileNameResolver {
}
