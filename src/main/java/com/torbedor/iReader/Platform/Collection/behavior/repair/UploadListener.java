package com.torbedor.iReader.Platform.Collection.behavior.repair;

/**
 * Set on an EventConfig by a caller that wants to follow the upload of its events.
 */
public interface UploadListener {
}
