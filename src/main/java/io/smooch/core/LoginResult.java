package io.smooch.core;

/**
 * Outcomes a login attempt can report.
 */
public enum LoginResult {
    Success,
    Error
}
