/*
 * Game modes; Cannonball shows its restart and range messages only in STOP_MODE.
 */
package project;

public enum GameMode {
    FLYING_MODE, CANNON_MODE, STOP_MODE
}
