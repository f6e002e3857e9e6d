package io.smooch.core;

/**
 * Connection states the SDK can report.
 */
public enum SmoochConnectionStatus {
    Connected,
    Disconnected,
    NotYetInitiated
}
