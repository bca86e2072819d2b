package com.lanvolia.heart.util.i6update;

/**
 * Type of DeviceActivity's helper field, which the screen only ever clears.
 */
class UpdateHelper {
}
