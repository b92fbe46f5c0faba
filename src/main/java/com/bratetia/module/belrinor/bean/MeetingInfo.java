/*
 * An empty class with no fields or methods.
 */
package com.bratetia.module.belrinor.bean;

public class MeetingInfo {
}
