package io.smooch.core;

/**
 * Outcomes an SDK initialization can report.
 */
public enum InitializationStatus {
    Success,
    Error,
    InvalidId,
    Unknown
}
