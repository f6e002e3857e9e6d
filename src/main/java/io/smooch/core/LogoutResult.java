package io.smooch.core;

/**
 * Outcomes a logout attempt can report.
 */
public enum LogoutResult {
    Success,
    Error
}
