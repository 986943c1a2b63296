package com.torbedor.iReader.core.download.logic;

// SKELETON-NET
public class VoiceAssetDownloader {
}
