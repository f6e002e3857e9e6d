package io.smooch.core;

/**
 * Upload states a message can be in.
 */
public enum MessageUploadStatus {
    Unsent,
    Failed,
    Sent,
    NotUserMessage
}
