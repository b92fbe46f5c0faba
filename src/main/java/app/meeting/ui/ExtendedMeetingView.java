/*
 * Declares no members of its own, so implementers take on exactly MeetingView's contract.
 */
package app.meeting.ui;

public interface ExtendedMeetingView extends MeetingView {

}
