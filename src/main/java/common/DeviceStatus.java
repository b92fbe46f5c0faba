package common;

/**
 * Event payload: an audio or video device was plugged in or removed.
 */
public class DeviceStatus {
}
