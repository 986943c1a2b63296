package com.torbedor.iReader.batch.model;

// SKELETON-NET
public class VoiceDetailModel {
}
