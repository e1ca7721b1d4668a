/*
 * Call phases tracked by CallStateManager, where NONE means idle.
 */
package com.seltavel.controller;

public enum CallState {
    NONE, RINGING, OUTGOING, OUTGOING_RINGING
}
