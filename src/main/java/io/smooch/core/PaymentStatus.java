package io.smooch.core;

/**
 * Outcomes a payment can report.
 */
public enum PaymentStatus {
    Unknown,
    Success,
    Error
}
